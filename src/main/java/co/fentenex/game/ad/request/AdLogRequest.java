/*
 * Holds one ad event log entry that Gson writes as JSON. @SerializedName fixes each field's JSON
 * key, and @Keep stops code shrinking from removing or renaming the fields that Gson reads by
 * reflection. The fields are filled through setters, with status taking an AdLogStatus value.
 */
package co.fentenex.game.ad.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class AdLogRequest {
    @SerializedName("abrZoneId")
    @Keep
    private String abrZoneId;

    @SerializedName("adProvider")
    @Keep
    private String adProvider;

    @SerializedName("adToken")
    @Keep
    private String adToken;

    @SerializedName("message")
    @Keep
    private String message;

    /**
     * Gson writes the enum as its constant name, such as Closed.
     */
    @SerializedName("status")
    @Keep
    private AdLogStatus status;

    public String getAbrZoneId() {
        return abrZoneId;
    }

    public void setStatus(AdLogStatus status) {
        this.status = status;
    }

    public void setAbrZoneId(String abrZoneId) {
        this.abrZoneId = abrZoneId;
    }

    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AdLogStatus getStatus() {
        return status;
    }
}
