package co.calnovik.game.core.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error fields the backend puts in its answers. statusCode is the HTTP status of the answer, set
 * by the client, not sent by the server.
 */
public class ErrorResponse implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    private transient int statusCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
