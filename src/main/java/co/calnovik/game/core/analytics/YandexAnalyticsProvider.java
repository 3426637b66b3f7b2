/*
 * Reports analytics events and purchase revenue to Yandex AppMetrica. initialize activates the SDK
 * once with the response key and the app version, sets the device token as the profile id, and
 * turns on activity auto tracking when an Application can be found. reportEvent sends revenue for
 * successful purchases before sending each event with its attribute map.
 */
package co.calnovik.game.core.analytics;

import android.app.Application;
import android.content.Context;

import co.calnovik.game.core.analytics.event.AnalyticsEvent;
import co.calnovik.game.core.analytics.event.IabAnalyticsEvent;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Currency;

public class YandexAnalyticsProvider implements AnalyticsProvider {
    public static final String NAME = "Yandex";
    public static final String[] REQUIRED_CLASSES = new String[]{
            "com.yandex.metrica.YandexMetricaConfig",
            "com.yandex.metrica.YandexMetrica"
    };
    private boolean initialized = false;
    private AnalyticsProviderResponse providerResponse;

    public YandexAnalyticsProvider() {
    }

    private double irrToUsd(long rials) {
        // The fraction is kept: 129999 gives 12.9999.
        return (rials / 10000d);
    }

    private void trackPurchase(IabAnalyticsEvent event) {
        // Only the abr_successful_purchase name produces revenue. Other purchase events are
        // reported only as plain events.
        if (event.getName().equals("abr_successful_purchase")) {
            Revenue.Builder builder;
            // IRR prices are scaled by irrToUsd and reported as USD; any other currency must be a
            // code Currency.getInstance accepts.
            if (event.getCurrency().equals("IRR")) {
                builder = Revenue.newBuilder(irrToUsd(event.getPrice()), Currency.getInstance("USD"));
            } else {
                builder = Revenue.newBuilder(event.getPrice(), Currency.getInstance(event.getCurrency()));
            }
            // The product id is attached, so each revenue record names the purchased product.
            Revenue revenue = builder.withProductID(event.getProductId()).build();
            YandexMetrica.reportRevenue(revenue);
        }
    }

    @Override
    public void reportEvent(AnalyticsEvent event) {
        if (event.getType().equals(IabAnalyticsEvent.TYPE)) {
            trackPurchase((IabAnalyticsEvent) event);
        }

        // Sent for every event, including purchases that already produced a revenue record.
        YandexMetrica.reportEvent(event.getName(), event.toMap());
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfoManager, AnalyticsProviderResponse providerResponse) {
        synchronized (this) {
            if (initialized) {
                return;
            }

            // Saved before the null-context return, so supportsEventType works even when
            // activation was skipped. initialized stays false in that case, so a later call
            // retries.
            this.providerResponse = providerResponse;

            Context context = runtimeInfoManager.getContext();
            if (context == null) {
                return;
            }

            String profileId = runtimeInfoManager.getDeviceToken();

            YandexMetricaConfig config =
                    YandexMetricaConfig.newConfigBuilder(providerResponse.getKey())
                            .withAppVersion(runtimeInfoManager.getAppVersionName())
                            .build();
            YandexMetrica.activate(context, config);

            if (!Util.isEmpty(profileId)) {
                LogHelper.debug("Yandex", "profileId: " + runtimeInfoManager.getDeviceToken());
                YandexMetrica.setUserProfileID(runtimeInfoManager.getDeviceToken());
            }

            // Auto tracking needs an Application: the context itself is checked first, then its
            // application context. If neither is one, tracking stays off but initialization still
            // completes.
            if (context instanceof Application) {
                YandexMetrica.enableActivityAutoTracking((Application) context);
            } else if (context.getApplicationContext() instanceof Application) {
                YandexMetrica.enableActivityAutoTracking((Application) context.getApplicationContext());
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
