package co.fentenex.game.directiab.response;

import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The access key comes only with a successful login; a code request answers without one.
 */
public class LoginResponse extends ErrorResponse {
    @SerializedName("accessKey")
    private String accessKey;

    public String getAccessKey() {
        return accessKey;
    }
}
