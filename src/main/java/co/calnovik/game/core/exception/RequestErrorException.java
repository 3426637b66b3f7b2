package co.calnovik.game.core.exception;

import co.calnovik.game.core.response.ErrorResponse;

/**
 * A request that reached the server and got a non-2xx answer.
 */
public class RequestErrorException extends Exception {
    private final ErrorResponse errorResponse;

    public RequestErrorException(String message, ErrorResponse errorResponse) {
        super(message);
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
