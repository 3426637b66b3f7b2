/*
 * Backend stand-in: the push server the push SDK resends its queued requests to. It takes a JSON
 * object with a "request" member and refuses anything else; while unreachable it drops every
 * connection, as a network loss would.
 */
package co.calnovik.game.backend;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public final class PushApi {
    public static volatile boolean reachable = true;

    private PushApi() {
    }

    static void install(Backend b) {
        b.route("push.vendor.example", "/json/1.3/*", r -> {
            if (!reachable) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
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
