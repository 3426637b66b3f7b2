/*
 * Sends analytics events to Firebase Analytics. initialize must succeed first: it stores the
 * server provider response, gets the FirebaseAnalytics instance for the runtime context and sets
 * the device token as the user id. reportEvent and supportsEventType both depend on the fields it
 * sets.
 */
package co.calnovik.game.core.analytics;

import android.content.Context;

import co.calnovik.game.core.analytics.event.AnalyticsEvent;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalyticsProvider implements AnalyticsProvider {
    public static final String NAME = "Google";
    /**
     * Class names this provider needs on the classpath.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{
            "com.google.firebase.analytics.FirebaseAnalytics"
    };

    private FirebaseAnalytics firebaseAnalytics;
    private boolean initialized = false;
    private AnalyticsProviderResponse providerResponse;

    public GoogleAnalyticsProvider() {
    }

    @Override
    public void reportEvent(AnalyticsEvent event) {
        // firebaseAnalytics is null until initialize reaches getInstance, so reportEvent must
        // follow a successful initialize.
        firebaseAnalytics.logEvent(event.getName(), event.toBundle());
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfoManager, AnalyticsProviderResponse providerResponse) {
        synchronized (this) {
            if(initialized) {
                return;
            }

            // Stored before the context check, so supportsEventType works even when a null context
            // makes initialize return early. In that case initialized stays false, so a later call
            // retries.
            this.providerResponse = providerResponse;

            Context context = runtimeInfoManager.getContext();
            if(context == null) {
                return;
            }

            String deviceToken = runtimeInfoManager.getDeviceToken();
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // A token that Util.isEmpty rejects leaves the Firebase user id unset.
            if(!Util.isEmpty(deviceToken)) {
                firebaseAnalytics.setUserId(deviceToken);
            }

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
