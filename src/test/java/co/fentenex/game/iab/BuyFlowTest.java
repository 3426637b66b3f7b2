package co.fentenex.game.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.fentenex.game.directiab.StoreTestKit;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.iab.core.AbrIInAppBillingService;
import co.fentenex.game.iab.core.AbrPurchaseActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static co.fentenex.game.directiab.StoreTestKit.pkg;
import static co.fentenex.game.iab.BillingGame.answer;
import static co.fentenex.game.iab.BillingGame.buy;
import static co.fentenex.game.iab.BillingGame.offMain;
import static co.fentenex.game.iab.BillingGame.storeBuyIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyFlowTest {
    private Backend backend;
    private AbrIInAppBillingService service;

    @Before
    public void setUp() {
        // No manifest store and no fallback, yet the first test shows the checkout still lands at
        // the Direct store, whose validate path it reads.
        backend = BillingGame.start(null, false);
        service = BillingGame.bind();
    }

    /**
     * Gives 1000 when the extra is absent, so a missing code can't pass as 0; the activity must
     * have set a result intent, or this throws NullPointerException.
     */
    private static int responseCode(Activity activity) {
        return shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", 1000);
    }

    @Test
    public void paidPurchaseIsValidatedAndReturnedToTheGame() throws Exception {
        ActivityController<AbrPurchaseActivity> buy = buy(service, "gems_small");
        // The store's buy intent opens the Direct checkout, which is paid at its payment page and
        // returned from, leaving its result on the store activity.
        PurchaseActivity store = StoreTestKit.payAndReturn(StoreTestKit.checkout(storeBuyIntent(buy.get())));
        Intent storeResult = shadowOf(store).getResultIntent();

        // Hands the store's own result code and intent to the buy flow, as the platform would, and
        // waits for the flow to finish.
        Activity done = answer(buy, shadowOf(store).getResultCode(), storeResult);

        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        Intent result = shadowOf(done).getResultIntent();
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        assertEquals(storeResult.getStringExtra("INAPP_PURCHASE_DATA"), result.getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals(storeResult.getStringExtra("INAPP_DATA_SIGNATURE"), result.getStringExtra("INAPP_DATA_SIGNATURE"));
        // The backend validated it under the game's SKU, with its price in Rial.
        JsonObject validated = Backend.body(backend.requests(IabServer.API, "/api/iab/validate/Direct").get(0));
        // The validate request names the game's SKU, while the analytics event below names the
        // store's gems_5000.
        assertEquals("gems_small", validated.get("sku").getAsString());
        assertEquals(5000, validated.get("price").getAsLong());
        // Exactly two events in this order, so eventParams index 1 holds the success event's
        // parameters.
        assertEquals(List.of("abr_init_purchase", "abr_successful_purchase"), BillingGame.analytics().eventNames);
        Bundle success = BillingGame.analytics().eventParams.get(1);
        assertEquals("gems_5000", success.getString("productId"));
        assertEquals(5000, success.getLong("price"));
        // The same 5000 the backend validated, tagged with currency IRR.
        assertEquals("IRR", success.getString("currency"));
        assertNotNull(success.getString("orderId"));
    }

    @Test
    public void validationOutcomes() throws Exception {
        // Two real purchases the Direct store signed, used below both as genuine answers and as a
        // source of a mismatched signature.
        Intent gift = BillingGame.directPurchase("gift_0");
        Intent bonus = BillingGame.directPurchase("bonus_0");

        // A signature that does not belong to the purchase is fake.
        Intent fake = new Intent(gift).putExtra("INAPP_DATA_SIGNATURE", bonus.getStringExtra("INAPP_DATA_SIGNATURE"));
        ActivityController<AbrPurchaseActivity> buy = buy(service, "gift_0");
        // The returned intent is unused; the call only waits until the flow has launched the
        // store, so the answer arrives where one is expected.
        storeBuyIntent(buy.get());
        Activity finished = answer(buy, Activity.RESULT_OK, fake);
        assertEquals(-1003, shadowOf(finished).getResultCode());
        assertEquals(-1003, responseCode(finished));
        assertNull(shadowOf(finished).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA"));

        // No answer from the backend fails.
        backend.route(IabServer.API, "/api/iab/validate/*", r -> new MockResponse().setResponseCode(500));
        buy = buy(service, "gift_0");
        storeBuyIntent(buy.get());
        finished = answer(buy, Activity.RESULT_OK, new Intent(gift));
        assertEquals(-1006, shadowOf(finished).getResultCode());
        assertEquals(-1006, responseCode(finished));
        IabServer.install(backend);

        // A purchase the backend has consumed is consumed at the store and bought anew.
        buy = buy(service, "gift_0");
        storeBuyIntent(buy.get());
        // With routes restored, the genuine gift validates and the flow ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(answer(buy, Activity.RESULT_OK, new Intent(gift))).getResultCode());
        // The store's consume endpoint answers 503, so the call below returns 3 and the gift is
        // left at the Direct store.
        backend.route(IabServer.API, "/api/direct-iab/consume", r -> new MockResponse().setResponseCode(503));
        assertEquals(3, (int) offMain(() -> service.consumePurchase(3, pkg(), BillingGame.token(gift))));
        IabServer.install(backend);
        ActivityController<AbrPurchaseActivity> again = buy(service, "gift_0");
        storeBuyIntent(again.get());
        // Kept so the wait below can tell a fresh launch of the store from the first one by
        // reference.
        Object firstRequest = shadowOf(again.get()).getLastIntentSenderRequest();
        // Delivered directly instead of through answer, which waits for a finish that never comes
        // here: the flow consumes the old gift at the store and launches the store again.
        shadowOf(again.get()).callOnActivityResult(1000, Activity.RESULT_OK, new Intent(gift));
        TestSdk.await(() -> shadowOf(again.get()).getLastIntentSenderRequest() != firstRequest);
        assertFalse(again.get().isFinishing());
        // Only the bonus remains in the Direct store's own list, so the gift was consumed there.
        assertEquals(List.of(bonus.getStringExtra("INAPP_PURCHASE_DATA")), StoreTestKit.bindDirect()
                .getPurchases(3, pkg(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
    }

    @Test
    public void storeCancelsAndFailuresAreReported() throws Exception {
        ActivityController<AbrPurchaseActivity> buy = buy(service, "gems_small");
        storeBuyIntent(buy.get());
        // A store cancel carrying RESPONSE_CODE 1 gives RESULT_CANCELED and -1005.
        Activity finished = answer(buy, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(finished).getResultCode());
        assertEquals(-1005, responseCode(finished));

        buy = buy(service, "gems_small");
        storeBuyIntent(buy.get());
        // RESULT_OK alone is no success: a RESPONSE_CODE of 7 ends as -1006, the same code a
        // failed validation gives.
        finished = answer(buy, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        assertEquals(-1006, shadowOf(finished).getResultCode());
        assertEquals(-1006, responseCode(finished));

        assertEquals(List.of("abr_init_purchase", "abr_canceled_purchase", "abr_init_purchase", "abr_failed_purchase"),
                BillingGame.analytics().eventNames);
        // Index 1 is the canceled event, which names the store's SKU, not the game's gems_small.
        assertEquals("gems_5000", BillingGame.analytics().eventParams.get(1).getString("productId"));
    }

    @Test
    public void statusRules() throws Exception {
        Intent gift = BillingGame.directPurchase("gift_0");

        // While the store's answer is validated, back does nothing; a second answer is dropped.
        ActivityController<AbrPurchaseActivity> buy = buy(service, "gift_0");
        storeBuyIntent(buy.get());
        // Delivered without waiting, so the back press below lands while the answer is being
        // validated.
        shadowOf(buy.get()).callOnActivityResult(1000, Activity.RESULT_OK, new Intent(gift));
        buy.get().onBackPressed();
        assertFalse(buy.get().isFinishing());
        TestSdk.await(() -> buy.get().isFinishing());
        // A late second answer, after the flow finished, leaves the RESULT_OK already set.
        shadowOf(buy.get()).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(buy.get()).getResultCode());

        // An answer without extras is passed on as it is.
        ActivityController<AbrPurchaseActivity> empty = buy(service, "gift_0");
        storeBuyIntent(empty.get());
        // RESULT_FIRST_USER with null data comes back unchanged as the flow's result code.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(answer(empty, Activity.RESULT_FIRST_USER, null)).getResultCode());
        assertNull(shadowOf(empty.get()).getResultIntent());

        // Recreated while the store shows, it waits for the answer instead of buying again.
        ActivityController<AbrPurchaseActivity> rotated = buy(service, "gift_0");
        storeBuyIntent(rotated.get());
        // Recreation builds a new activity instance, which rotated.get() returns from here on.
        rotated.recreate();
        TestSdk.await(() -> true);
        assertNull(shadowOf(rotated.get()).getLastIntentSenderRequest());
        // The store's answer reaches the recreated instance and still validates.
        assertEquals(Activity.RESULT_OK, shadowOf(answer(rotated, Activity.RESULT_OK, new Intent(gift))).getResultCode());

        // Without its purchase data the buy flow ends at once, without a result.
        Activity bare = Robolectric.buildActivity(AbrPurchaseActivity.class, new Intent()).setup().get();
        TestSdk.await(bare::isFinishing);
        assertNull(shadowOf(bare).getResultIntent());
    }
}
