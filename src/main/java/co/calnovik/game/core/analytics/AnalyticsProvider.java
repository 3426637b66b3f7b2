package co.calnovik.game.core.analytics;

import co.calnovik.game.core.analytics.event.AnalyticsEvent;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

/**
 * Interface to report an analytic event
 */
public interface AnalyticsProvider {
    /**
     * Report an analytic event
     *
     * @param event The event to report.
     */
    void reportEvent(AnalyticsEvent event);

    /**
     * Initialize the analytics provider.
     *
     * @param runtimeInfoManager The runtime info manager.
     */
    void initialize(RuntimeInfoManager runtimeInfoManager, AnalyticsProviderResponse providerResponse);

    /**
     * Check if the analytics provider supports the given event type.
     *
     * @param type The event type.
     * @return true if the analytics provider supports the given event type.
     */
    boolean supportsEventType(String type);

    /**
     * @return is analytics provider initialized.
     */
    boolean isInitialized();
}
