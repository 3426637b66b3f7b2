/*
 * Stand-in for the Metrix analytics SDK: keeps what the SDK reports (user attributes, events,
 * revenue), sends nothing. getInstance is null until onCreate.
 */
package ir.metrix.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Metrix {
    private static Metrix instance;

    public final MetrixConfig config;
    public final Map<String, String> userAttributes = new HashMap<>();
    public final List<String> eventSlugs = new ArrayList<>();
    public final List<Map<String, String>> eventAttributes = new ArrayList<>();
    public final List<Map<String, Double>> eventMetrics = new ArrayList<>();
    /** One entry per revenue: slug, amount, currency (null when not given), order id. */
    public final List<Object[]> revenues = new ArrayList<>();

    private Metrix(MetrixConfig config) {
        this.config = config;
    }

    public static synchronized void onCreate(MetrixConfig config) {
        instance = new Metrix(config);
    }

    public static synchronized Metrix getInstance() {
        return instance;
    }

    public synchronized void addUserAttributes(Map<String, String> attributes) {
        userAttributes.putAll(attributes);
    }

    public synchronized void newEvent(String slug, Map<String, String> attributes, Map<String, Double> metrics) {
        eventSlugs.add(slug);
        eventAttributes.add(attributes);
        eventMetrics.add(metrics);
    }

    public synchronized void newRevenue(String slug, double amount, String orderId) {
        revenues.add(new Object[]{slug, amount, null, orderId});
    }

    public synchronized void newRevenue(String slug, double amount, MetrixCurrency currency, String orderId) {
        revenues.add(new Object[]{slug, amount, currency, orderId});
    }
}
