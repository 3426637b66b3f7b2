package co.calnovik.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Zone ids by ad type, then by zone type (zoneIdMapping) or by placement (defaultMapping).
 */
public class AdZoneMappingResponse {
    @SerializedName("zoneIdMapping")
    private Map<String, Map<String, String>> zoneIdMapping;
    @SerializedName("defaultMapping")
    private Map<String, Map<String, String>> defaultMapping;

    public Map<String, Map<String, String>> getZoneIdMapping() {
        return zoneIdMapping;
    }

    public Map<String, Map<String, String>> getDefaultMapping() {
        return defaultMapping;
    }
}
