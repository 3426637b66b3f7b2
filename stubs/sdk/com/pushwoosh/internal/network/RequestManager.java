/*
 * Stand-in for the push SDK's request manager: posts a request to the push server
 * (https://push.vendor.example/json/1.3/<method>) off the calling thread. A request that does
 * not reach the server fails with b and is queued for resending; a refused one fails as well.
 */
package com.pushwoosh.internal.network;

import com.pushwoosh.a.y;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestManager {
    static final String SERVER = "https://push.vendor.example/json/1.3/";

    public void a(final a request, final Callback callback) {
        new Thread(() -> callback.process(send(request)), "push-request").start();
    }

    private static Result send(a request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SERVER + request.method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return new Result(new IOException("push server refused " + request.method + ": " + code));
            }
            return new Result(null);
        } catch (IOException e) {
            y.d().b(request);
            return new Result(new b(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
