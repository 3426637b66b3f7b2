package co.calnovik.game.core.analytics.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * An event for the analytics providers: a name, a type that providers opt in to, and attributes.
 */
public abstract class AnalyticsEvent {
    private final String name;
    private final String type;

    protected AnalyticsEvent(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The event's attributes; null ones are left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        putAttributes(map);
        map.values().removeIf(v -> v == null);
        return map;
    }

    protected abstract void putAttributes(Map<String, Object> map);

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : toMap().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else {
                bundle.putString(entry.getKey(), value.toString());
            }
        }
        return bundle;
    }
}
