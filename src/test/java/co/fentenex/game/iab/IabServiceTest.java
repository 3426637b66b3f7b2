package co.fentenex.game.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.fentenex.game.directiab.StoreTestKit;
import co.fentenex.game.iab.core.AbrIInAppBillingService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import static co.fentenex.game.directiab.StoreTestKit.pkg;
import static co.fentenex.game.iab.BillingGame.offMain;
import static co.fentenex.game.iab.BillingGame.skus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IabServiceTest {

    /**
     * Parses the JSON string at this index of DETAILS_LIST; the indexes follow the order of the
     * SKUs asked.
     */
    private static JsonObject detail(Bundle details, int index) {
        return JsonParser.parseString(details.getStringArrayList("DETAILS_LIST").get(index)).getAsJsonObject();
    }

    @Test
    public void firstCallConnectsTheInstalledStore() throws Exception {
        // CafeBazaar is not installed; the config's direct fallback is.
        Backend backend = BillingGame.start("CafeBazaar", true);
        AbrIInAppBillingService service = BillingGame.bind();

        Bundle purchases = offMain(() -> service.getPurchases(3, pkg(), "inapp", null));

        assertEquals(0, purchases.getInt("RESPONSE_CODE"));
        // Exactly one request reached the Direct purchases endpoint, so the fallback store
        // answered.
        assertEquals(1, backend.requests(IabServer.API, "/api/direct-iab/purchases").size());
    }

    @Test
    public void withoutAnInstalledStoreBillingIsUnavailable() throws Exception {
        // Like the test above, but with Myket and no fallback, so no store gets connected.
        Backend backend = BillingGame.start("Myket", false);
        AbrIInAppBillingService service = BillingGame.bind();

        // Blocking calls answer 3 for details and 6 for a consume; isBillingSupported, called
        // right on the test thread, answers 0 for inapp and 3 for subs.
        assertEquals(3, offMain(() -> service.getSkuDetails(3, pkg(), "inapp", skus("gems_small"))).getInt("RESPONSE_CODE"));
        assertEquals(6, (int) offMain(() -> service.consumePurchase(3, pkg(), "token")));
        assertEquals(0, service.isBillingSupported(3, pkg(), "inapp"));
        assertEquals(3, service.isBillingSupported(3, pkg(), "subs"));

        // The buy intent is given all the same; the buy flow then ends without a result.
        Activity buy = BillingGame.buy(service, "gems_small").get();
        // Null because the flow finished without launching any intent sender.
        assertNull(BillingGame.storeBuyIntent(buy));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
        assertNull(shadowOf(buy).getResultIntent());
        // No request under /api/ was recorded at the billing API host.
        assertTrue(backend.requests(IabServer.API, "/api/").isEmpty());
    }

    @Test
    public void skuDetailsAreMappedToTheStoreAndBack() throws Exception {
        Backend backend = BillingGame.start(null, false);
        AbrIInAppBillingService service = BillingGame.bind();

        Bundle details = offMain(() -> service.getSkuDetails(3, pkg(), "inapp", skus("gems_small", "coins_2000")));

        JsonObject asked = Backend.body(backend.requests(IabServer.API, "/api/direct-iab/sku-details").get(0));
        // gems_small is asked as gems_5000 while coins_2000 goes unchanged, in the order given.
        assertEquals("[\"gems_5000\",\"coins_2000\"]", asked.get("skus").toString());
        assertEquals(0, details.getInt("RESPONSE_CODE"));
        JsonObject gems = detail(details, 0);
        // The answer is renamed back from gems_5000 to the game's gems_small.
        assertEquals("gems_small", gems.get("productId").getAsString());
        // "5,000 Rial" with fixed prices shows as Toman, with the amount in micros of Rial.
        assertEquals("500 T", gems.get("price").getAsString());
        // 5,000 Rial is 5000 × 1,000,000 = 5,000,000,000 micros; divided by ten it is the 500 T
        // shown.
        assertEquals(5000_000000L, gems.get("price_amount_micros").getAsLong());
        assertEquals("IRR", gems.get("price_currency_code").getAsString());
        assertEquals("coins_2000", detail(details, 1).get("productId").getAsString());
        assertEquals("200 T", detail(details, 1).get("price").getAsString());
    }

    @Test
    public void storeErrorsAreIgnoredWithTheConfigsDetails() throws Exception {
        Backend backend = BillingGame.start(null, false);
        AbrIInAppBillingService service = BillingGame.bind();
        // Both store endpoints answer 503, so no store answer is usable below.
        backend.route(IabServer.API, "/api/direct-iab/sku-details", r -> new MockResponse().setResponseCode(503));
        backend.route(IabServer.API, "/api/direct-iab/purchases", r -> new MockResponse().setResponseCode(503));

        // The local config's details, under the game's SKU.
        Bundle details = offMain(() -> service.getSkuDetails(3, pkg(), "inapp", skus("gems_small", "coins_2000")));
        assertEquals(0, details.getInt("RESPONSE_CODE"));
        // Only gems_small comes back: coins_2000, which has no local details, is left out.
        assertEquals(1, details.getStringArrayList("DETAILS_LIST").size());
        assertEquals("gems_small", detail(details, 0).get("productId").getAsString());
        // 550 T rather than the store's 500 T, so these details come from the config.
        assertEquals("550 T", detail(details, 0).get("price").getAsString());

        // A failed purchase list is an empty one.
        Bundle purchases = offMain(() -> service.getPurchases(3, pkg(), "inapp", null));
        assertEquals(0, purchases.getInt("RESPONSE_CODE"));
        assertTrue(purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // Details the server's config carries win over the local ones.
        JsonObject remote = new JsonObject();
        // The server config keys the detail by the store's SKU, gems_5000.
        remote.addProperty("productId", "gems_5000");
        remote.addProperty("price", "600 T");
        JsonArray list = new JsonArray();
        list.add(remote);
        JsonObject iabConfig = new JsonObject();
        iabConfig.add("skuDetailList", list);
        backend.config().add("iabConfig", iabConfig);
        // Version 3 is above the 2 of the config BillingGame saved.
        backend.config().addProperty("version", 3);
        // An envelope around an empty body, still with status 503, so the store's details keep
        // failing and the 600 T must come from the server's config.
        backend.route(IabServer.API, "/api/direct-iab/sku-details", r -> backend.envelope(new JsonObject()).setResponseCode(503));
        details = offMain(() -> service.getSkuDetails(3, pkg(), "inapp", skus("gems_small")));
        assertEquals("600 T", detail(details, 0).get("price").getAsString());
    }

    @Test
    public void ownedPurchasesAreCheckedAndThoseConsumedAtTheBackendConsumedAtTheStore() throws Exception {
        Backend backend = BillingGame.start(null, false);
        // Both are bought and signed at the Direct store before the service is bound.
        Intent gift = BillingGame.directPurchase("gift_0");
        Intent bonus = BillingGame.directPurchase("bonus_0");
        AbrIInAppBillingService service = BillingGame.bind();

        Bundle owned = offMain(() -> service.getPurchases(3, pkg(), "inapp", null));
        assertEquals(2, owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        // Listing the owned purchases reports one success event per purchase.
        assertEquals(List.of("abr_successful_purchase", "abr_successful_purchase"), BillingGame.analytics().eventNames);

        // The backend takes the consume but the store's fails: the next check consumes it there.
        backend.route(IabServer.API, "/api/direct-iab/consume", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertEquals(2000, (int) offMain(() -> service.consumePurchase(3, pkg(), BillingGame.token(gift))));
        IabServer.install(backend);
        // With routes restored, this check consumes the gift at the store and lists only the
        // bonus, with its signature and SKU.
        owned = offMain(() -> service.getPurchases(3, pkg(), "inapp", null));
        assertEquals(List.of(bonus.getStringExtra("INAPP_PURCHASE_DATA")), owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
        assertEquals(List.of(bonus.getStringExtra("INAPP_DATA_SIGNATURE")), owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"));
        assertEquals(List.of("bonus_0"), owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        // The Direct store's own list is down to one.
        assertEquals(1, StoreTestKit.bindDirect().getPurchases(3, pkg(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        // Purchases are reported once.
        assertEquals(2, BillingGame.analytics().eventNames.size());

        assertEquals(0, (int) offMain(() -> service.consumePurchase(3, pkg(), BillingGame.token(bonus))));
        // An unknown token gets 6.
        assertEquals(6, (int) offMain(() -> service.consumePurchase(3, pkg(), "unknown")));
        assertTrue(offMain(() -> service.getPurchases(3, pkg(), "inapp", null)).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }
}
