/*
 * Checks the bound direct billing service's Bundle and int answers. The first test walks the
 * normal path of support check, SKU details, owned purchases and buy intent. The second shows that
 * bad API versions, types, packages and empty arguments are rejected before any request reaches
 * the server. The third reroutes single backend paths to errors or dropped connections to see how
 * each call turns them into response codes. setUp starts a fresh backend, and each test binds its
 * own service.
 */
package co.fentenex.game.directiab;

import android.app.PendingIntent;
import android.os.Bundle;

import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.iab.core.AbrIInAppBillingService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import static co.fentenex.game.directiab.StoreTestKit.pkg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectIabServiceTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = StoreTestKit.start();
    }

    /**
     * Builds the query Bundle whose ITEM_ID_LIST holds the given SKUs; with no arguments the list
     * is empty.
     */
    private static Bundle skus(String... skus) {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(skus)));
        return query;
    }

    @Test
    public void boundServiceAnswersDetailsPurchasesAndBuyIntent() throws Exception {
        AbrIInAppBillingService service = StoreTestKit.bindDirect();

        assertEquals(0, service.isBillingSupported(3, pkg(), "inapp"));

        Bundle details = service.getSkuDetails(3, pkg(), "inapp", skus("coins_5000", "not_sold"));
        assertEquals(0, details.getInt("RESPONSE_CODE"));
        // Only the sold SKU comes back; "not_sold" is left out without turning the whole answer
        // into an error.
        assertEquals(1, details.getStringArrayList("DETAILS_LIST").size());
        JsonObject detail = JsonParser.parseString(details.getStringArrayList("DETAILS_LIST").get(0)).getAsJsonObject();
        assertEquals("coins_5000", detail.get("productId").getAsString());
        assertEquals("5,000 \u0631\u06cc\u0627\u0644", detail.get("price").getAsString());
        assertEquals(5000, detail.get("price_amount").getAsLong());

        Bundle purchases = service.getPurchases(3, pkg(), "inapp", null);
        assertEquals(0, purchases.getInt("RESPONSE_CODE"));
        assertTrue(purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        // Exactly one request for the owned purchases reaches the server.
        assertEquals(1, backend.requests(IabServer.API, "/api/direct-iab/purchases").size());

        Bundle buy = service.getBuyIntent(3, pkg(), "coins_5000", "inapp", "payload");
        assertEquals(0, buy.getInt("RESPONSE_CODE"));
        PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
        // The buy intent opens PurchaseActivity in this app instead of calling the server.
        assertEquals(PurchaseActivity.class.getName(), StoreTestKit.intentOf(buyIntent).getComponent().getClassName());
    }

    @Test
    public void argumentChecksComeBeforeTheServer() throws Exception {
        AbrIInAppBillingService service = StoreTestKit.bindDirect();

        // API version 2 and type "subs" give 3, while an empty package or an unknown type gives 5.
        assertEquals(3, service.isBillingSupported(2, pkg(), "inapp"));
        assertEquals(3, service.isBillingSupported(3, pkg(), "subs"));
        assertEquals(5, service.isBillingSupported(3, "", "inapp"));
        assertEquals(5, service.isBillingSupported(3, pkg(), "other"));
        assertEquals(3, service.getBuyIntent(3, pkg(), "coins_5000", "subs", null).getInt("RESPONSE_CODE"));
        // A null query and an empty SKU list are both rejected with 5.
        assertEquals(5, service.getSkuDetails(3, pkg(), "inapp", null).getInt("RESPONSE_CODE"));
        assertEquals(5, service.getSkuDetails(3, pkg(), "inapp", skus()).getInt("RESPONSE_CODE"));
        // consumePurchase also checks its version first, and an empty token gives 5.
        assertEquals(3, service.consumePurchase(1, pkg(), "token"));
        assertEquals(5, service.consumePurchase(3, pkg(), ""));
        assertEquals(3, service.stub(3, pkg(), "inapp"));
        // Checked against the path prefix, so no direct-iab endpoint was called by any of these.
        assertTrue(backend.requests(IabServer.API, "/api/direct-iab").isEmpty());

        // Only the exact bind action gets the binder.
        assertNull(StoreTestKit.bind("co.fentenex.game.directiab.InAppBillingService.OTHER"));
    }

    @Test
    public void serverErrorsAndNetworkFailuresBecomeResponseCodes() throws Exception {
        AbrIInAppBillingService service = StoreTestKit.bindDirect();

        // The server's own code passes through; a 503 without one is 3, anything else 6.
        assertEquals(8, service.consumePurchase(3, pkg(), "unknown"));
        backend.route(IabServer.API, "/api/direct-iab/consume", r -> new MockResponse().setResponseCode(503));
        // A bare 503 gives 3, and a bare 500 gives 6.
        assertEquals(3, service.consumePurchase(3, pkg(), "unknown"));
        backend.route(IabServer.API, "/api/direct-iab/consume", r -> new MockResponse().setResponseCode(500));
        assertEquals(6, service.consumePurchase(3, pkg(), "unknown"));

        // getPurchases and getSkuDetails pass server codes 1 to 9 and make the others 2.
        backend.route(IabServer.API, "/api/direct-iab/purchases", r -> IabServer.error(500, 12, "Internal"));
        // The server's code 12 lies outside 1 to 9, so it becomes 2; code 4 lies inside and passes
        // through.
        assertEquals(2, service.getPurchases(3, pkg(), "inapp", null).getInt("RESPONSE_CODE"));
        backend.route(IabServer.API, "/api/direct-iab/sku-details", r -> IabServer.error(400, 4, "Item unavailable"));
        assertEquals(4, service.getSkuDetails(3, pkg(), "inapp", skus("coins_5000")).getInt("RESPONSE_CODE"));

        // A dropped connection: 6 for purchases, 2 for details, 2000 for consume.
        Backend.Handler drop = r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        backend.route(IabServer.API, "/api/direct-iab/purchases", drop);
        backend.route(IabServer.API, "/api/direct-iab/sku-details", drop);
        backend.route(IabServer.API, "/api/direct-iab/consume", drop);
        // The same dropped connection maps differently for each call: 6 for purchases, 2 for
        // details and 2000 for consume.
        assertEquals(6, service.getPurchases(3, pkg(), "inapp", null).getInt("RESPONSE_CODE"));
        assertEquals(2, service.getSkuDetails(3, pkg(), "inapp", skus("coins_5000")).getInt("RESPONSE_CODE"));
        assertEquals(2000, service.consumePurchase(3, pkg(), "token"));
    }
}
