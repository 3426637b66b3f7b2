/*
 * Ends UserCountryHelper's country lookup. It parses a successful answer as GeneralResponse and
 * runs on the thread that delivers the HTTP result.
 */
package co.calnovik.game.core.helper;

import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Completes UserCountryHelper's future with the country of the answer, or null when the request
 * fails.
 */
class UserCountryCallback extends HttpCallback {
    private final UserCountryHelper helper;

    UserCountryCallback(UserCountryHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(HttpResponse response) {
        String country = null;
        // An unsuccessful status, a missing body, malformed JSON, a body Gson reads as null, or an
        // answer with no country all leave country null.
        if (response.isSuccessful() && response.getBody() != null) {
            try {
                GeneralResponse answer = JsonHelper.getGson().fromJson(response.getBody().asString(), GeneralResponse.class);
                country = answer == null ? null : answer.getCountry();
            } catch (JsonSyntaxException e) {
                LogHelper.warn("UserCountry", "Bad country answer");
            }
        }
        // Both onResponse and onFailure complete countryFuture, with null meaning the country is
        // unknown.
        helper.countryFuture.complete(country);
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.warn("UserCountry", "Country request failed: " + e.getMessage());
        helper.countryFuture.complete(null);
    }
}
