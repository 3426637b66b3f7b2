package co.fentenex.game.directiab;

import co.calnovik.game.backend.TestBank;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.calnovik.game.core.helper.ResourceHelper;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.core.DirectIabManager;
import co.fentenex.game.iab.core.AbrIInAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's, the platform's and the user's part in billing tests: starts the SDK with fresh
 * billing state, binds services as Android does (Robolectric's real service binding), goes through
 * the Direct checkout, and opens pages as a browser would, through the SDK's proxy.
 */
public final class StoreTestKit {
    public static final String DIRECT_BIND = "co.fentenex.game.directiab.InAppBillingService.BIND";

    private StoreTestKit() {
    }

    public static Backend start() {
        System.setProperty("robolectric.bindRealServices", "true");
        TestSdk.start();
        TestSdk.setStatic(DirectIabManager.class, "instance", null);
        Backend backend = Backend.start();
        IabServer.install(backend);
        return backend;
    }

    public static String pkg() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    /** Binds a service of this app by action; null when the service gives no binder. */
    public static IBinder bind(String action) {
        Application app = RuntimeEnvironment.getApplication();
        final IBinder[] binder = new IBinder[1];
        final boolean[] done = new boolean[1];
        app.bindService(new Intent(action).setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                done[0] = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onNullBinding(ComponentName name) {
                done[0] = true;
            }
        }, Context.BIND_AUTO_CREATE);
        TestSdk.await(() -> done[0]);
        return binder[0];
    }

    public static AbrIInAppBillingService bindDirect() {
        return AbrIInAppBillingService.Stub.asInterface(bind(DIRECT_BIND));
    }

    public static Intent intentOf(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceHelper.getResourceId(activity, id, "id"));
    }

    /** Opens the Direct store's buy intent and waits for its purchase step (or its end). */
    public static ActivityController<PurchaseActivity> checkout(PendingIntent buyIntent) {
        ActivityController<PurchaseActivity> controller =
                Robolectric.buildActivity(PurchaseActivity.class, intentOf(buyIntent)).setup();
        PurchaseActivity activity = controller.get();
        TestSdk.await(() -> activity.isFinishing() || view(activity, "purchase_container").getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Presses pay and gives the payment page's URL the browser was sent to. */
    public static Uri pay(PurchaseActivity activity, String mobile) {
        ((EditText) view(activity, "mobile_number_edit")).setText(mobile);
        view(activity, "payment_btn").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            throw new AssertionError("no browser opened: " + browser);
        }
        return browser.getData();
    }

    /** The browser comes back: with a redirect into the checkout, or without one. */
    public static void comeBack(ActivityController<PurchaseActivity> controller, String redirect) {
        controller.pause().stop();
        if (redirect != null) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        }
        controller.restart().resume();
        TestSdk.await(() -> controller.get().isFinishing());
    }

    /** Pays a checkout on its payment page and returns from it; the checkout's result is set. */
    public static PurchaseActivity payAndReturn(ActivityController<PurchaseActivity> controller) throws Exception {
        Uri page = pay(controller.get(), "");
        TestBank.pay(page.getQueryParameter("purchaseToken"));
        comeBack(controller, browse(page.toString()));
        return controller.get();
    }

    /** Opens a page as the browser does; gives the Location it redirects to, or null. */
    public static String browse(String url) throws Exception {
        OkHttpClient browser = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("proxy.vendor.example", Backend.PORT)))
                .followRedirects(false)
                .build();
        try (Response response = browser.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.header("Location");
        }
    }
}
