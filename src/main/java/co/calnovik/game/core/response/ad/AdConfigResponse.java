package co.calnovik.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The ad config: network settings by provider name, zones by zone id, the mapping of ad types and
 * placements to zones, and each zone's show interval in minutes.
 */
public class AdConfigResponse {
    @SerializedName("providers")
    private Map<String, AdProviderResponse> providers;
    @SerializedName("zones")
    private Map<String, AdZoneResponse> zones;
    @SerializedName("zoneMapping")
    private AdZoneMappingResponse zoneMapping;
    @SerializedName("intervalMap")
    private Map<String, Long> intervalMap;

    public Map<String, AdProviderResponse> getProviders() {
        return providers;
    }

    public Map<String, AdZoneResponse> getZones() {
        return zones;
    }

    public AdZoneMappingResponse getZoneMapping() {
        return zoneMapping;
    }

    public Map<String, Long> getIntervalMap() {
        return intervalMap;
    }
}
