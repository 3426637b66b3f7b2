/*
 * Sits between OkHttp and a caller's Callback for an async request. Each outcome is first logged
 * at debug level with the request's URL, then passed unchanged to the original callback, directly
 * on the thread OkHttp delivered it on.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.helper.LogHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the outcome of an async request before handing it to the caller's callback.
 */
class WrappedCallback implements Callback {
    private static final String TAG = "HttpRequestManager";
    private final HttpRequestManager manager;
    private final Request request;
    private final Callback original;

    WrappedCallback(HttpRequestManager manager, Request request, Callback original) {
        this.manager = manager;
        this.request = request;
        this.original = original;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogHelper.debug(TAG, "Request failed: " + request.url(), e);
        original.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogHelper.debug(TAG, "Response " + response.code() + " for " + request.url());
        original.onResponse(call, response);
    }
}
