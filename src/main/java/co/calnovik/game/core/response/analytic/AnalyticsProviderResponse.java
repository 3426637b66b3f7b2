package co.calnovik.game.core.response.analytic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Set;

/**
 * One analytics provider's key, the event types it reports and its provider-specific extras.
 */
public class AnalyticsProviderResponse {
    @SerializedName("key")
    private String key;
    @SerializedName("supportedTypes")
    private Set<String> supportedTypes;
    @SerializedName("extra")
    private Map<String, Object> extra;

    public String getKey() {
        return key;
    }

    public Set<String> getSupportedTypes() {
        return supportedTypes;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}
