/*
 * An ad event of type AD. Its three strings go into the attribute map under the keys zoneType,
 * zoneId and provider, and AnalyticsEvent.toMap then drops any that are null.
 */
package co.calnovik.game.core.analytics.event;

import java.util.Map;

/**
 * An ad event (type "AD"): the zone type, zone id and network it concerns.
 */
public class AdAnalyticsEvent extends AnalyticsEvent {
    public static final String TYPE = "AD";

    private final String zoneType;
    private final String zoneId;
    private final String provider;

    public AdAnalyticsEvent(String name, String zoneType, String zoneId, String provider) {
        super(name, TYPE);
        this.zoneType = zoneType;
        this.zoneId = zoneId;
        this.provider = provider;
    }

    @Override
    protected void putAttributes(Map<String, Object> map) {
        map.put("zoneType", zoneType);
        map.put("zoneId", zoneId);
        map.put("provider", provider);
    }
}
