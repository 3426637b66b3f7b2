/*
 * Starts the SDK with an analyticsConfig section in the backend's config and checks which
 * analytics libraries receive which tracked events. The recorded event and revenue lists are
 * cleared after the second start, so the counts cover only the two events tracked here. The second
 * test checks that a section with no providers still lets the SDK send its play log.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.event.AdAnalyticsEvent;
import co.calnovik.game.core.analytics.event.IabAnalyticsEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yandex.metrica.YandexMetrica;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Google takes only AD events, and Yandex and Metrix only IAB events. Metrix's extra map
     * renames abr_revenue to "rev" and abr_successful_purchase to "buy".
     */
    private static final String PROVIDERS = "{\"providers\":{"
            + "\"Google\":{\"key\":\"g\",\"supportedTypes\":[\"AD\"]},"
            + "\"Yandex\":{\"key\":\"y\",\"supportedTypes\":[\"IAB\"]},"
            + "\"Metrix\":{\"key\":\"m\",\"supportedTypes\":[\"IAB\"],"
            + "\"extra\":{\"abr_revenue\":\"rev\",\"abr_successful_purchase\":\"buy\"}}}}";

    @Test
    public void configuredProvidersGetTheEventsOfTheirTypesAndPurchaseRevenue() {
        // The first start saves the server's config; the next start initializes its providers.
        TestSdk.startWith(config -> config.add("analyticsConfig", JsonParser.parseString(PROVIDERS)));
        // Waits until the saved config holds the section, or the second start could still read the
        // old one.
        TestSdk.await(() -> FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig().getAnalyticsConfig() != null);
        // start() resets the backend's config through backend(), so the providers here come from
        // the config saved on the device by the first start.
        AnalyticsManager analytics = TestSdk.start().getAnalyticsManager();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        firebase.eventNames.clear();
        YandexMetrica.eventNames.clear();
        YandexMetrica.revenues.clear();
        // Each library was set up with its own provider's key from the config.
        assertEquals("y", YandexMetrica.activeConfig.apiKey);
        assertEquals("m", Metrix.getInstance().config.appId);

        IabAnalyticsEvent purchase = new IabAnalyticsEvent("abr_successful_purchase", "game", "coins");
        purchase.setOrderId("order-1");
        // Worked example: 250000 in IRR arrives at Yandex as 25.0, a factor of 10000, but at
        // Metrix as 250000.0 unchanged.
        purchase.setPrice(250000);
        purchase.setCurrency("IRR");
        analytics.trackEvent(purchase);
        // This is an AD event, so only Firebase takes it. The purchase is IAB, so Firebase records
        // exactly one event and Yandex one.
        analytics.trackEvent(new AdAnalyticsEvent("abr_load_ad", "Interstitial", "zone", "Tapsell"));

        assertEquals(1, firebase.eventNames.size());
        assertEquals("abr_load_ad", firebase.eventNames.get(0));
        assertEquals("zone", firebase.eventParams.get(0).getString("zoneId"));
        assertEquals(1, YandexMetrica.eventNames.size());
        assertEquals("coins", YandexMetrica.revenues.get(0).productID);
        assertEquals(25.0, YandexMetrica.revenues.get(0).price, 0);
        Metrix metrix = Metrix.getInstance();
        // Metrix gets the revenue under the renamed slug "rev", with the price as a double, the
        // currency and the order id. The purchase event itself goes out as "buy".
        assertArrayEquals(new Object[]{"rev", 250000.0, MetrixCurrency.IRR, "order-1"},
                metrix.revenues.get(metrix.revenues.size() - 1));
        assertEquals("buy", metrix.eventSlugs.get(metrix.eventSlugs.size() - 1));
        // The install id attribute is set on Metrix during start, not by the tracked events.
        assertTrue(metrix.userAttributes.containsKey("abrInstallId"));
    }

    @Test
    public void anAnalyticsSectionWithoutProvidersLeavesTheStartGoing() {
        // An empty object: the section exists but names no providers.
        TestSdk.startWith(config -> config.add("analyticsConfig", new JsonObject()));
        TestSdk.await(() -> FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig().getAnalyticsConfig() != null);
        // The second start's session id must appear as X-PlayId on a play log. Backend.start() is
        // used instead of backend() so the recorded requests are not reset.
        String playId = TestSdk.start().getRuntimeInfoManager().getSessionId();
        TestSdk.await(() -> Backend.start().requests("api.sdk-service.example", "/api/play/log/new").stream()
                .anyMatch(r -> playId.equals(r.getHeader("X-PlayId"))));
    }
}
