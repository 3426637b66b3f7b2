/*
 * Backend stand-in: the push server the push SDK resends its queued requests to. It takes a JSON
 * object with a "request" member and refuses anything else. Tests take it off the network with
 * Backend.reachable("push.vendor.example", false).
 */
package co.calnovik.game.backend;

import com.google.gson.JsonObject;

final class PushApi {
    private PushApi() {
    }

    static void install(Backend b) {
        b.route("push.vendor.example", "/json/1.3/*", r -> {
            JsonObject body;
            try {
                body = Backend.body(r);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.has("request")) {
                return Backend.json("{\"status_code\":400,\"status_message\":\"no request\"}").setResponseCode(400);
            }
            return Backend.json("{\"status_code\":200,\"status_message\":\"OK\"}");
        });
    }
}
