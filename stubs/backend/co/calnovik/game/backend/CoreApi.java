/*
 * Backend stand-in: the core's endpoints (server time, play log, user country, meta info).
 */
package co.calnovik.game.backend;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.RecordedRequest;

final class CoreApi {
    private CoreApi() {
    }

    static void install(Backend b) {
        b.route("sdkapi.vendor.example", "/open/time", r -> b.envelope(new JsonObject()));
        b.route("api.sdk-service.example", "/api/play/log/new", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceId", "device-" + Math.abs(String.valueOf(r.getHeader("X-AppInstallId")).hashCode()));
            return b.envelope(answer);
        });
        b.route("api.sdk-service.example", "/api/meta/info", r -> b.envelope(new JsonObject()));
        b.route("sdkapi.example", "/api/country", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("country", country(r));
            return b.envelope(answer);
        });
    }

    /**
     * The region of the request's Accept-Language; a request without one is placed in Iran, where
     * the SDK's stores are.
     */
    private static String country(RecordedRequest r) {
        String lang = r.getHeader("Accept-Language");
        if (lang != null && lang.contains("-")) {
            return lang.substring(lang.indexOf('-') + 1, lang.indexOf('-') + 3).toUpperCase();
        }
        return "IR";
    }
}
