package co.calnovik.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A zone: its type (Interstitial, RewardedVideo, Banner, NativeBanner) and its waterfall of
 * networks, tried in order.
 */
public class AdZoneResponse {
    @SerializedName("type")
    private String type;
    @SerializedName("providers")
    private List<ZoneProviderInfo> providers;

    public String getType() {
        return type;
    }

    public List<ZoneProviderInfo> getProviders() {
        return providers;
    }
}
