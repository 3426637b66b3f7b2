package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the login calls. The code is null when a code is requested, and Gson leaves it out.
 */
public class LoginRequest {
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("code")
    private String code;

    public LoginRequest(String mobileNumber, String code) {
        this.mobileNumber = mobileNumber;
        this.code = code;
    }
}
