/*
 * Base class for request handlers. Subclasses implement onResponse and onFailure, and build wraps
 * the handler in the OkHttp Callback that is given to a call.
 */
package co.calnovik.game.core.callback;

import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the answer of a request sent with HttpRequestManager.send, on OkHttp's thread.
 */
public abstract class HttpCallback {

    /**
     * A shared no-op handler for requests whose answer is ignored.
     */
    public static final HttpCallback EmptyCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpResponse response) {
        }

        @Override
        public void onFailure(IOException e) {
        }
    };

    public abstract void onResponse(HttpResponse response);

    public abstract void onFailure(IOException e);

    /**
     * The OkHttp callback that hands the answer to this one.
     */
    public Callback build() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpCallback.this.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse httpResponse;
                // The HttpResponse constructor can throw IOException. That case is sent to
                // onFailure, so each call ends in exactly one of onFailure or onResponse.
                try {
                    httpResponse = new HttpResponse(response);
                } catch (IOException e) {
                    HttpCallback.this.onFailure(e);
                    return;
                }
                HttpCallback.this.onResponse(httpResponse);
            }
        };
    }
}
