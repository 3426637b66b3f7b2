/*
 * Adapts HttpCallback to SimpleCallback. A successful body is parsed with the shared Gson into
 * klass and passed to onSuccess. An unsuccessful status, a body that is not valid JSON, or a
 * network failure all reach onError.
 */
package co.calnovik.game.core.callback;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Parses a 2xx answer into the given class for a SimpleCallback; anything else becomes an
 * ErrorResponse.
 */
public class AbrSimpleCallback<T> extends HttpCallback {
    private static final String TAG = "AbrSimpleCallback";

    private final SimpleCallback<T> callback;
    private final Class<? extends T> klass;

    public AbrSimpleCallback(SimpleCallback<T> callback, Class<? extends T> klass) {
        this.callback = callback;
        this.klass = klass;
    }

    public static <T> T fromJson(String json, Class<? extends T> klass) {
        return JsonHelper.getGson().fromJson(json, klass);
    }

    /**
     * The body's error fields, if it has any, with the HTTP status added.
     */
    public static ErrorResponse buildErrorResponse(int statusCode, String body) {
        // If the body is not JSON, or is null or empty so that Gson returns null, the raw body
        // becomes the message. For example, status 502 with a plain-text body gives that text as
        // the message and statusCode 502.
        ErrorResponse error = null;
        try {
            error = fromJson(body, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            LogHelper.debug(TAG, "Error body is not JSON: " + body);
        }
        if (error == null) {
            error = new ErrorResponse();
            error.setMessage(body);
        }
        error.setStatusCode(statusCode);
        return error;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // The body may be null. Gson returns null for null text, so onSuccess can receive a null
        // result.
        String body = response.getBody() == null ? null : response.getBody().asString();
        if (!response.isSuccessful()) {
            callback.onError(buildErrorResponse(response.getCode(), body));
            return;
        }
        T result;
        try {
            result = fromJson(body, klass);
        } catch (JsonSyntaxException e) {
            callback.onError(buildErrorResponse(response.getCode(), body));
            return;
        }
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.debug(TAG, "Request failed", e);
        // No status code is set on this path.
        ErrorResponse error = new ErrorResponse();
        error.setMessage(e.getMessage());
        callback.onError(error);
    }
}
