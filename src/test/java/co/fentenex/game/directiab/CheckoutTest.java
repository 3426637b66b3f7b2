/*
 * Drives the direct in-app billing checkout from end to end. getBuyIntent on a bound service
 * returns a PendingIntent, which StoreTestKit.checkout opens as PurchaseActivity. The test then
 * types a mobile number and pays, the test bank marks the purchase token as paid, and comeBack
 * hands the browser's redirect back to the activity. Results are read from the activity's result
 * code and result intent, and ownership is checked through getPurchases and consumePurchase on the
 * same service.
 */
package co.fentenex.game.directiab;

import co.calnovik.game.backend.TestBank;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.iab.core.AbrIInAppBillingService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static co.fentenex.game.directiab.StoreTestKit.comeBack;
import static co.fentenex.game.directiab.StoreTestKit.pay;
import static co.fentenex.game.directiab.StoreTestKit.pkg;
import static co.fentenex.game.directiab.StoreTestKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private Backend backend;
    private AbrIInAppBillingService service;

    @Before
    public void setUp() {
        // The backend is started before binding, so the bound service talks to the test servers.
        backend = StoreTestKit.start();
        service = StoreTestKit.bindDirect();
    }

    private ActivityController<PurchaseActivity> checkout(String sku) throws Exception {
        // Always asks with API version 3, type "inapp" and developer payload "payload", then opens
        // the BUY_INTENT PendingIntent from the returned Bundle.
        return StoreTestKit.checkout(service.getBuyIntent(3, pkg(), sku, "inapp", "payload").getParcelable("BUY_INTENT"));
    }

    @Test
    public void paidCheckoutReturnsThePurchaseToTheGame() throws Exception {
        Drawable icon = new ColorDrawable(Color.BLUE);
        // Registers an icon for the game's package so the purchase screen's icon view can be
        // checked with assertSame.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg(), icon);
        ActivityController<PurchaseActivity> controller = checkout("coins_5000");
        PurchaseActivity activity = controller.get();
        assertEquals("5,000 \u0631\u06cc\u0627\u0644", ((TextView) view(activity, "purchase_price")).getText().toString());
        assertSame(icon, ((ImageView) view(activity, "purchase_icon")).getDrawable());

        // Persian digits are typed as ASCII ones; a valid number is saved and sent to the page.
        Uri page = pay(activity, "\u06f0\u06f9\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9");
        // This token ties together the bank payment, the stored purchase and the later consume
        // call.
        String token = page.getQueryParameter("purchaseToken");
        assertEquals(FenteNex.getManager().getRuntimeInfoManager().getDeviceId(), page.getQueryParameter("deviceId"));
        assertEquals("09123456789", page.getQueryParameter("mobileNumber"));
        assertEquals("09123456789", SharedPrefHelper.getInstance().getStringFrom(activity, "DirectIab_MobileNumber"));

        // Before the bank has paid, the page gives no redirect.
        assertNull(StoreTestKit.browse(page.toString()));
        TestBank.pay(token);
        // After payment the page redirects, and comeBack delivers that redirect to the waiting
        // activity.
        comeBack(controller, StoreTestKit.browse(page.toString()));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        JsonObject purchase = JsonParser.parseString(result.getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject();
        assertEquals("coins_5000", purchase.get("productId").getAsString());
        assertEquals("payload", purchase.get("developerPayload").getAsString());
        assertNotNull(result.getStringExtra("INAPP_DATA_SIGNATURE"));

        // The store now holds it for this device, until it is consumed.
        assertEquals(result.getStringExtra("INAPP_PURCHASE_DATA"),
                service.getPurchases(3, pkg(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0));
        // Buying the same SKU again while it is still owned ends with code 7.
        assertEquals(7, checkoutResult("coins_5000"));
        // Consuming by the purchase token returns 0 and empties the owned list.
        assertEquals(0, service.consumePurchase(3, pkg(), token));
        assertTrue(service.getPurchases(3, pkg(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    /** The RESPONSE_CODE a checkout finishes with before its purchase step. */
    private int checkoutResult(String sku) throws Exception {
        PurchaseActivity activity = checkout(sku).get();
        // The answer comes during setup, so the activity is already finishing, and the result
        // stays RESULT_OK even when RESPONSE_CODE holds an error.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1);
    }

    @Test
    public void buyAnswersWithoutPaymentFinishAtOnce() throws Exception {
        // A SKU the store doesn't sell ends with code 4.
        assertEquals(4, checkoutResult("not_sold"));

        // A buy the bank pays at once is done at the buy request, with its purchase.
        TestBank.payAtRequest("gift_0");
        PurchaseActivity activity = checkout("gift_0").get();
        // No payment step runs; the activity finishes with code 0 and carries the purchase data
        // right away.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA"));
    }

    @Test
    public void leavingBackOrAFailedRedirectEndTheCheckout() throws Exception {
        // Back on the purchase step cancels.
        PurchaseActivity activity = checkout("coins_5000").get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Back gives RESULT_CANCELED with RESPONSE_CODE 1.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));

        // Coming back from the page without a redirect cancels.
        ActivityController<PurchaseActivity> controller = checkout("coins_5000");
        pay(controller.get(), "");
        // A null redirect stands for returning to the app without one.
        comeBack(controller, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        // A failed status, or success for a token not paid, ends with 6.
        controller = checkout("coins_5000");
        pay(controller.get(), "");
        comeBack(controller, IabServer.RETURN_URL + "?status=failed");
        assertEquals(6, shadowOf(controller.get()).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        // A failed status ends the checkout before any purchase request reaches the server.
        assertTrue(backend.requests(IabServer.API, "/api/direct-iab/purchase").isEmpty());

        controller = checkout("coins_5000");
        pay(controller.get(), "");
        // A success status is not trusted by itself: the token was never paid, so this also ends
        // with 6.
        comeBack(controller, IabServer.RETURN_URL + "?status=success");
        assertEquals(6, shadowOf(controller.get()).getResultIntent().getIntExtra("RESPONSE_CODE", -1));

        // A redirect that starts a new checkout is stray: it finishes without a result.
        PurchaseActivity stray = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(IabServer.RETURN_URL + "?status=success"))).setup().get();
        assertTrue(stray.isFinishing());
        // The stray activity finishes with no result intent at all.
        assertNull(shadowOf(stray).getResultIntent());
    }
}
