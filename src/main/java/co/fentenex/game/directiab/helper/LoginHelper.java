/*
 * Runs a two-step login by mobile number against the direct-IAB server, with both steps posting a
 * LoginRequest through send. send serializes the request with Gson and sends it asynchronously
 * through the core HTTP manager. On success it stores any returned access key in shared
 * preferences under DirectIab_AccessKey, and getAccessKey reads that stored value back.
 */
package co.fentenex.game.directiab.helper;

import co.fentenex.game.directiab.callback.OnDoneCallback;
import co.fentenex.game.directiab.request.LoginRequest;
import co.fentenex.game.directiab.response.LoginResponse;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.AbrSimpleCallback;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.response.ErrorResponse;

public class LoginHelper {
    /**
     * Asks the server to send a login code to this mobile number.
     */
    public static void login(String mobileNumber, OnDoneCallback<ErrorResponse> callback) {
        // The code argument is null here; only loginWithSecret fills it in.
        send("https://sdkapi.iabservice.example/api/direct-iab/login", new LoginRequest(mobileNumber, null), callback);
    }

    /**
     * Logs in with the code that was sent, and saves the access key the server answers with.
     */
    public static void loginWithSecret(String mobileNumber, String code, OnDoneCallback<ErrorResponse> callback) {
        send("https://sdkapi.iabservice.example/api/direct-iab/login/verify", new LoginRequest(mobileNumber, code), callback);
    }

    /**
     * Completion is reported once through callback.onDone: null means the request succeeded, and
     * otherwise the server's ErrorResponse is passed on.
     */
    private static void send(String url, LoginRequest body, final OnDoneCallback<ErrorResponse> callback) {
        HttpRequest request = new HttpRequest().asPost(url).withBody(JsonHelper.getGson().toJson(body));
        FenteNex.getManager().getHttpRequestManager().send(request, new AbrSimpleCallback<>(new SimpleCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // A successful reply with no key leaves any key saved earlier in place, so a code
                // request does not erase an existing login.
                if (result.getAccessKey() != null) {
                    SharedPrefHelper.getInstance().putString("DirectIab_AccessKey", result.getAccessKey());
                }
                callback.onDone(null);
            }

            @Override
            public void onError(ErrorResponse error) {
                callback.onDone(error);
            }
        }, LoginResponse.class));
    }

    /**
     * Returns the key last saved by send; before any reply with a key has been stored, the result
     * is whatever SharedPrefHelper gives for a missing entry.
     */
    public static String getAccessKey() {
        return SharedPrefHelper.getInstance().getString("DirectIab_AccessKey");
    }
}
