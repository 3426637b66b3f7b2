/*
 * Keeps a map from provider name to provider instance. At construction it adds each built-in
 * provider whose required classes are all present. initProviders walks the provider names in the
 * analytics config and initializes each matching registered provider that is not yet initialized,
 * using the runtime info manager and that provider's config entry. trackEvent then sends an event
 * to every initialized provider that supports its type. Config names with no registered provider,
 * and registered providers with no config entry, are never used.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.AnalyticsProvider;
import co.calnovik.game.core.analytics.GoogleAnalyticsProvider;
import co.calnovik.game.core.analytics.MetrixAnalyticsProvider;
import co.calnovik.game.core.analytics.YandexAnalyticsProvider;
import co.calnovik.game.core.analytics.event.AnalyticsEvent;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.analytic.AnalyticsConfigResponse;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the different analytics providers.
 * The available providers are registered on creation
 * and initialized lazily from the config once
 * FenteNex has been initialized successfully.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    // Initialized during object creation
    // Those are basically the list of available providers
    private Map<String, AnalyticsProvider> providers = new HashMap<String, AnalyticsProvider>();

    /**
     * Lazily initialize the given provider by name.
     *
     * @param name The provider name.
     * @return Initialized provider, or null if the provider could not be initialized.
     */
    private AnalyticsProvider getOrInitProvider(String name) {
        // Unregistered names give null; an already-initialized provider is returned as it is, so
        // repeated calls do not initialize it again.
        AnalyticsProvider p = providers.get(name);
        if (p != null && !p.isInitialized()) {
            AnalyticsProviderResponse info = getProviderConfig(name);
            if (info == null) {
                LogHelper.debug(TAG, "Analytics provider info not found: " + name);
                return null;
            }

            p.initialize(FenteNex.getManager().getRuntimeInfoManager(), info);
            LogHelper.debug(TAG, "Initialized analytics provider: " + name);
        }

        return p;
    }

    /**
     * Register the given provider only if its dependencies are available.
     *
     * @param name           The provider name.
     * @param requiredClasses The provider dependencies.
     * @param cls            The provider class.
     */
    private void registerProvider(String name, String[] requiredClasses, Class<? extends AnalyticsProvider> cls) {
        if (requiredClasses == null) {
            requiredClasses = new String[0];
        }

        // Every dependency is checked, not only the first missing one, so each absent class is
        // logged before the provider is skipped.
        boolean missingDeps = false;
        for (String dependency : requiredClasses) {
            if (!Util.classExists(dependency)) {
                LogHelper.warn(TAG, "Analytics class not found. provider: " + name + ", class: " + dependency);
                missingDeps = true;
            }
        }

        if (missingDeps) {
            LogHelper.warn(TAG, "Analytics provider dependencies not found: " + name);
            return;
        }

        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged and
            // the provider is left out of the map.
            providers.put(name, cls.newInstance());
            LogHelper.debug(TAG, "Added analytics provider: " + name);
        } catch (Exception e) {
            LogHelper.error(TAG, "Could not add analytics provider: " + name, e);
        }
    }

    private AnalyticsProviderResponse getProviderConfig(String name) {
        // Reached through getOrInitProvider, which initProviders calls only after checking that
        // the config and its analytics section exist.
        AnalyticsConfigResponse config = FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig().getAnalyticsConfig();
        if (config.getProviders() == null) {
            return null;
        }

        return config.getProviders().get(name);
    }

    public AnalyticsManager() {
        registerDefaultProviders();
    }

    private void registerDefaultProviders() {
        // Registration order does not set the order in which providers receive events, since
        // HashMap iteration order is not fixed.
        registerProvider(GoogleAnalyticsProvider.NAME, GoogleAnalyticsProvider.REQUIRED_CLASSES, GoogleAnalyticsProvider.class);
        registerProvider(YandexAnalyticsProvider.NAME, YandexAnalyticsProvider.REQUIRED_CLASSES, YandexAnalyticsProvider.class);
        registerProvider(MetrixAnalyticsProvider.NAME, MetrixAnalyticsProvider.REQUIRED_CLASSES, MetrixAnalyticsProvider.class);
    }

    void initProviders() {
        GeneralResponse config = FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig();
        if (config == null || config.getAnalyticsConfig() == null || config.getAnalyticsConfig().getProviders() == null) {
            LogHelper.warn(TAG, "Failed to initialize");
            return;
        }

        // Only names listed in the config are visited; a listed name without a registered provider
        // yields null and is ignored.
        for (String name : config.getAnalyticsConfig().getProviders().keySet()) {
            getOrInitProvider(name);
        }
    }

    public void trackEvent(AnalyticsEvent event) {
        if (event == null){
            return;
        }
        // Each eligible provider receives the same event object.
        for (AnalyticsProvider analyticsProvider : providers.values()) {
            if (analyticsProvider.isInitialized() && analyticsProvider.supportsEventType(event
                    .getType())) {
                analyticsProvider.reportEvent(event);
            }
        }
    }
}
