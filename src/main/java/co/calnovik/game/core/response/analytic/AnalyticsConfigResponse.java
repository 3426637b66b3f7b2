package co.calnovik.game.core.response.analytic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The analytics providers to initialize, by provider name.
 */
public class AnalyticsConfigResponse {
    @SerializedName("providers")
    private Map<String, AnalyticsProviderResponse> providers;

    public Map<String, AnalyticsProviderResponse> getProviders() {
        return providers;
    }
}
