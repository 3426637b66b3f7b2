/*
 * Fetches the user's country with a GET to a fixed endpoint and shares the pending answer as a
 * Future. Callers after the first reuse the same future, so one request serves them all until that
 * future is cancelled.
 */
package co.calnovik.game.core.helper;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.util.AbrCompletableFuture;

import java.util.concurrent.Future;

public class UserCountryHelper {
    private static final String TAG = "UserCountry";
    private boolean requested = false;
    AbrCompletableFuture<String> countryFuture = new AbrCompletableFuture<>();

    private void requestCountry(HttpCallback callback) {
        String url = "https://sdkapi.example/api/country";
        HttpRequest request = new HttpRequest().asGet(url);
        FenteNex.getManager().getHttpRequestManager().send(request, callback);
    }

    /**
     * The flag check and the future swap sit under one lock, so concurrent first callers start one
     * request only. A cancelled future is replaced and the request sent again.
     */
    public Future<String> getCountry() {
        synchronized (this) {
            if (!requested || countryFuture.isCancelled()) {
                requested = true;
                countryFuture = new AbrCompletableFuture<>();
                requestCountry(new UserCountryCallback(this));
            }
        }
        return countryFuture;
    }

}
