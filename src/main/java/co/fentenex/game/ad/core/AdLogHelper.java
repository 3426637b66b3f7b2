/*
 * Posts one ad event log. It fills an AdLogRequest with zone, provider, token, status and message,
 * serializes it to JSON with Gson, and sends it as a POST through the shared HTTP request manager.
 */
package co.fentenex.game.ad.core;

import co.fentenex.game.ad.request.AdLogRequest;
import co.fentenex.game.ad.request.AdLogStatus;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.http.HttpRequest;

public class AdLogHelper {
    private static final String logTag = "AdLogHelper";

    static void log(String zoneId, String provider, String adToken, AdLogStatus status, String message) {
        final AdLogRequest requestModel = new AdLogRequest();
        requestModel.setAbrZoneId(zoneId);
        requestModel.setAdProvider(provider);
        requestModel.setAdToken(adToken);
        requestModel.setStatus(status);
        requestModel.setMessage(message);
        final HttpRequest httpRequest = new HttpRequest().asPost("https://sdkapi.adnetwork.example/api/ad/log/new")
                .withBody(JsonHelper.getGson().toJson(requestModel));
        // Nothing is returned to the caller; the response goes to AdLogResponseCallback.
        final AdLogResponseCallback callback = new AdLogResponseCallback();
        FenteNex.getManager().getHttpRequestManager().send(httpRequest, callback);
    }
}
