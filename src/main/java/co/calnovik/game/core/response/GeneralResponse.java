/*
 * Gson target for the shared fields of a backend answer. TimeSyncCallback parses a whole body into
 * it to read the time, and other code reads the rest through the getters. Fields absent from the
 * JSON keep Java defaults: 0, false or null.
 */
package co.calnovik.game.core.response;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.analytic.AnalyticsConfigResponse;
import co.calnovik.game.core.response.iab.IabConfigResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The config envelope every backend answer carries: config version and server time, the proxy
 * switch, the device id the server assigned, a notification, and each module's config.
 */
public class GeneralResponse implements NoProguard {
    /**
     * The config version, which is 0 when the answer sends none.
     */
    @SerializedName("version")
    private int version;
    /**
     * Server time; TimeSyncCallback treats 0 or less as no usable time and does not adopt it.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("useProxy")
    private boolean useProxy;
    /**
     * Null when the answer carries no device id.
     */
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("country")
    private String country;
    @SerializedName("directFallback")
    private boolean directFallback;
    /**
     * Object fields like this one and the three module configs are null when the answer omits
     * them, so callers of their getters must check for null.
     */
    @SerializedName("notification")
    private NotificationResponse notification;
    @SerializedName("analyticsConfig")
    private AnalyticsConfigResponse analyticsConfig;
    @SerializedName("adConfig")
    private AdConfigResponse adConfig;
    @SerializedName("iabConfig")
    private IabConfigResponse iabConfig;

    public int getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountry() {
        return country;
    }

    public boolean isDirectFallback() {
        return directFallback;
    }

    public NotificationResponse getNotification() {
        return notification;
    }

    public AnalyticsConfigResponse getAnalyticsConfig() {
        return analyticsConfig;
    }

    public AdConfigResponse getAdConfig() {
        return adConfig;
    }

    public IabConfigResponse getIabConfig() {
        return iabConfig;
    }
}
