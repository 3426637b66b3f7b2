package co.calnovik.game.core.callback;

import co.calnovik.game.core.response.ErrorResponse;

/**
 * Result of a request whose answer is parsed into T. A failed request, or one the server refused,
 * reaches onError; a network failure has status code 0.
 */
public interface SimpleCallback<T> {
    void onSuccess(T result);

    void onError(ErrorResponse error);
}
