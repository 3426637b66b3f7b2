package co.fentenex.game.iab;

import co.calnovik.game.backend.TestBank;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.fentenex.game.directiab.StoreTestKit;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.iab.core.AbrIInAppBillingService;
import co.fentenex.game.iab.core.AbrPurchaseActivity;
import co.fentenex.game.iab.core.IabManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static co.fentenex.game.directiab.StoreTestKit.pkg;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part in tests of the SDK's billing service: a game that ran before (its saved config
 * names the analytics provider and the direct fallback), binds the service, calls it off the main
 * thread as billing calls block, and launches the buy intents it gets.
 */
final class BillingGame {
    static final String BIND = "co.fentenex.game.iab.service.action.BIND";

    private BillingGame() {
    }

    /** Starts the SDK with the given manifest store (null: none set) and direct fallback. */
    static Backend start(String store, boolean directFallback) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("FenteNex", Context.MODE_PRIVATE).edit().putString("FenteNexSDK_config",
                "{\"version\":2,\"time\":1,\"useProxy\":true,\"directFallback\":" + directFallback
                        + ",\"analyticsConfig\":{\"providers\":{\"Google\":{\"key\":\"k\",\"supportedTypes\":[\"IAB\"]}}}}").commit();
        Backend backend = StoreTestKit.start();
        if (store != null) {
            TestSdk.metaData(TestSdk.API_KEY, TestSdk.SIGN_KEY).putString("co.fentenex.STORE", store);
        }
        TestSdk.setStatic(IabManager.class, "instance", null);
        analytics().eventNames.clear();
        analytics().eventParams.clear();
        return backend;
    }

    static FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(null);
    }

    static AbrIInAppBillingService bind() {
        return AbrIInAppBillingService.Stub.asInterface(StoreTestKit.bind(BIND));
    }

    /** A blocking billing call, made off the main thread while the main looper runs. */
    static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        TestSdk.await(task::isDone);
        return task.get();
    }

    static Bundle skus(String... skus) {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(skus)));
        return query;
    }

    /** Launches the buy intent of the service for this SKU. */
    static ActivityController<AbrPurchaseActivity> buy(AbrIInAppBillingService service, String sku) throws Exception {
        PendingIntent buyIntent = service.getBuyIntent(3, pkg(), sku, "inapp", "payload").getParcelable("BUY_INTENT");
        return Robolectric.buildActivity(AbrPurchaseActivity.class, StoreTestKit.intentOf(buyIntent)).setup();
    }

    /** Waits for the buy flow to show the store's buy intent, and gives that intent. */
    static PendingIntent storeBuyIntent(Activity activity) {
        TestSdk.await(() -> activity.isFinishing() || shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        return request == null ? null : ((RoboIntentSender) request.intentSender).getPendingIntent();
    }

    /** The store answers the buy flow, which validates the answer and finishes. */
    static Activity answer(ActivityController<AbrPurchaseActivity> buy, int resultCode, Intent data) {
        shadowOf(buy.get()).callOnActivityResult(1000, resultCode, data);
        TestSdk.await(() -> buy.get().isFinishing());
        return buy.get();
    }

    /** A purchase the Direct store made and signed, paid at the buy request. */
    static Intent directPurchase(String freeSku) throws Exception {
        TestBank.payAtRequest(freeSku);
        AbrIInAppBillingService direct = StoreTestKit.bindDirect();
        PendingIntent buyIntent = direct.getBuyIntent(3, pkg(), freeSku, "inapp", "payload").getParcelable("BUY_INTENT");
        PurchaseActivity checkout = StoreTestKit.checkout(buyIntent).get();
        return shadowOf(checkout).getResultIntent();
    }

    static String token(Intent purchase) {
        return JsonParser.parseString(purchase.getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject()
                .get("purchaseToken").getAsString();
    }
}
