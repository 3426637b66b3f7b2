/*
 * Forwards analytics events to the Metrix SDK, mapping event names and the revenue name through
 * the extra map of the server response. initialize configures Metrix once with the response key,
 * the store name, an optional app secret taken from the extras and debug logging, then attaches
 * device, install and play identifiers as user attributes. reportEvent first records revenue for
 * successful purchases, then sends every event with its attributes split into string and numeric
 * maps.
 */
package co.calnovik.game.core.analytics;

import android.util.Log;

import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.analytics.event.AnalyticsEvent;
import co.calnovik.game.core.analytics.event.IabAnalyticsEvent;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;
import ir.metrix.sdk.MetrixCurrency;

import java.util.HashMap;
import java.util.Map;

public class MetrixAnalyticsProvider implements AnalyticsProvider {
    public static final String NAME = "Metrix";
    public static final String[] REQUIRED_CLASSES = new String[]{
            "ir.metrix.sdk.Metrix"
    };

    private static final String logTag = "MetrixAnalyticsProvider";
    /**
     * Extra key whose value is the Metrix revenue name used by trackPurchase.
     */
    private static final String EVENT_REVENUE = "abr_revenue";
    private boolean initialized = false;
    private AnalyticsProviderResponse providerResponse;

    /**
     * Returns an empty map until the runtime manager is initialized. Null ids are skipped rather
     * than stored.
     */
    private Map<String, String> buildUserAttributes(RuntimeInfoManager runtimeInfoManager) {
        HashMap<String, String> userAttrs = new HashMap<>();
        if (!runtimeInfoManager.isInitialized()) {
            return userAttrs;
        }

        // internal attrs
        putIfNotNull(userAttrs, "abrDeviceId", runtimeInfoManager.getDeviceToken());
        putIfNotNull(userAttrs, "abrInstallId", runtimeInfoManager.getAppInstallId());
        putIfNotNull(userAttrs, "abrPlayId", runtimeInfoManager.getSessionId());

        putIfNotNull(userAttrs, "adId", runtimeInfoManager.getDeviceId());
        return userAttrs;
    }

    /**
     * Only abr_successful_purchase records revenue. IRR, USD and EUR map to the matching
     * MetrixCurrency; a null or any other currency uses the overload without a currency argument.
     */
    private void trackPurchase(IabAnalyticsEvent event) {
        if (event.getName().equals("abr_successful_purchase")) {
            String revenue = resolveExtra(EVENT_REVENUE);
            if (event.getCurrency() == null) {
                Metrix.getInstance().newRevenue(revenue, event.getPrice(), event.getOrderId());
            } else if (event.getCurrency().equals("IRR")) {
                Metrix.getInstance().newRevenue(revenue, event.getPrice(), MetrixCurrency.IRR, event.getOrderId());
            } else if (event.getCurrency().equals("USD")) {
                Metrix.getInstance().newRevenue(revenue, event.getPrice(), MetrixCurrency.USD, event.getOrderId());
            } else if (event.getCurrency().equals("EUR")) {
                Metrix.getInstance().newRevenue(revenue, event.getPrice(), MetrixCurrency.EUR, event.getOrderId());
            } else {
                Metrix.getInstance().newRevenue(revenue, event.getPrice(), event.getOrderId());
            }
        }
    }

    private void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Each non-Number value goes in as its toString text, for example a boolean becomes "true".
     * Numbers are left to getNumericAttributes, so each entry lands in exactly one of the two
     * maps.
     */
    private Map<String, String> getStringAttributes(AnalyticsEvent analyticsEvent) {
        Map<String, String> stringAttrs = new HashMap<>();
        for (Map.Entry<String, Object> entry : analyticsEvent.toMap().entrySet()) {
            if (!(entry.getValue() instanceof Number)) {
                stringAttrs.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return stringAttrs;
    }

    private boolean getBooleanExtra(String key) {
        // Boolean.valueOf gives true only for "true", ignoring case. A null extra, or the key text
        // returned on failure, gives false.
        return Boolean.valueOf(getStringExtra(key));
    }

    /**
     * On any exception, such as a missing extra map or a non-String value, the key itself is
     * returned. A map that lacks the key gives null, not the key.
     */
    private String getStringExtra(String key) {
        try {
            return (String) providerResponse.getExtra().get(key);
        } catch (Exception e) {
            LogHelper.error(logTag, "Failed to get extra: " + key, e);
            return key;
        }
    }

    private Map<String, Double> getNumericAttributes(AnalyticsEvent analyticsEvent) {
        Map<String, Double> numericAttrs = new HashMap<>();
        for (Map.Entry<String, Object> entry : analyticsEvent.toMap().entrySet()) {
            if (entry.getValue() instanceof Number) {
                // Every Number type is widened to double, so a long of 129999 becomes 129999.0.
                numericAttrs.put(entry.getKey(), ((Number) entry.getValue()).doubleValue());
            }
        }
        return numericAttrs;
    }

    /**
     * A missing or non-numeric value gives -1. For example, a null extra makes parseLong throw
     * NumberFormatException, which is caught here.
     */
    private long getLongExtra(String key) {
        try {
            return Long.parseLong(getStringExtra(key));
        } catch (Exception e) {
            LogHelper.error(logTag, "Failed to get long extra: " + key, e);
            return -1;
        }
    }

    private String resolveExtra(String key) {
        return getStringExtra(key);
    }

    @Override
    public void reportEvent(AnalyticsEvent event) {
        LogHelper.debug(logTag, "reportEvent: " + JsonHelper.getGson().toJson(event));
        // Purchase events are still sent as ordinary events after the revenue call.
        if (event.getType().equals(IabAnalyticsEvent.TYPE)) {
            trackPurchase((IabAnalyticsEvent) event);
        }
        // The name sent is the extra mapped to event.getName(), not the raw event name.
        Metrix.getInstance().newEvent(resolveExtra(event.getName()), getStringAttributes(event), getNumericAttributes(event));
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfoManager, AnalyticsProviderResponse providerResponse) {
        synchronized (this) {
            if (initialized) {
                return;
            }

            this.providerResponse = providerResponse;
            // MetrixConfig takes the application from AbrApplication rather than the runtime
            // manager's context, so the application object must already have been constructed.
            AbrApplication application = AbrApplication.getInstance();

            MetrixConfig config = new MetrixConfig(application, providerResponse.getKey());
            config.setScreenFlowsAutoFill(true);
            config.setStore(runtimeInfoManager.getStoreName());
            // The secret id and its four parts are read only when the signature_active extra is
            // "true". Any part that cannot be read is passed as -1.
            if (getBooleanExtra("signature_active")) {
                config.setAppSecret(getLongExtra("secret_id"), getLongExtra("info1"), getLongExtra("info2"), getLongExtra("info3"), getLongExtra("info4"));
            }

            if (LogHelper.isDebugMode()) {
                config.enableLogging(true);
                config.setLogLevel(Log.VERBOSE);
            }

            Metrix.onCreate(config);

            Metrix.getInstance().addUserAttributes(buildUserAttributes(runtimeInfoManager));

            // Unlike the other providers, this one has no null-context return, so the first call
            // that does not throw sets initialized.
            initialized = true;
        }
    }

    @Override
    public boolean supportsEventType(String type) {
        return providerResponse.getSupportedTypes().contains(type);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
