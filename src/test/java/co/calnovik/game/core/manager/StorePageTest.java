/*
 * Checks which store app and URI StoreIntentManager and AbrUtil pick for store, review and
 * developer pages. The store comes from the meta-data key co.fentenex.STORE, but a named store is
 * used only when its package is installed. Otherwise, and when there is no meta-data at all, the
 * intent targets the Play store with a market URI. The second test puts in a fresh,
 * never-initialized FenteNexManager to show AbrUtil then builds Play intents even when another
 * store is named and installed.
 */
package co.calnovik.game.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import co.calnovik.game.TestSdk;
import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.FenteNex;
import co.fentenex.utils.AbrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    /**
     * Returns and consumes the next intent the activity started, so each check sees only the
     * latest one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare package with the shadow package manager so the store's installed check
        // finds it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void storePagesOpenInTheManifestStoreOrFallBackToPlay() {
        TestSdk.start();
        // Naming a store in this meta-data bundle decides which store the following calls
        // consider.
        TestSdk.metaData(TestSdk.API_KEY, TestSdk.SIGN_KEY).putString("co.fentenex.STORE", "CafeBazaar");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = game.getPackageName();

        // Bazaar is named but not installed: Play.
        StoreIntentManager.openStorePage(game);
        Intent intent = next(game);
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("market://details?id=" + pkg, intent.getDataString());

        install(game, "com.farsitel.bazaar");
        StoreIntentManager.openReviewPage(game);
        intent = next(game);
        // The review page is opened with ACTION_EDIT on the store's details URI.
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("bazaar://details?id=" + pkg, intent.getDataString());

        TestSdk.metaData(TestSdk.API_KEY, TestSdk.SIGN_KEY).putString("co.fentenex.STORE", "Myket");
        install(game, "ir.mservices.market");
        // A null activity means the current one, which AbrApplication recorded.
        assertSame(game, AbrApplication.getInstance().getCurrentActivity());
        AbrUtil.openDeveloperPage(null);
        // The intent is read from game because the recorded current activity is the one that
        // started it.
        intent = next(game);
        assertEquals("ir.mservices.market", intent.getPackage());
        assertEquals("myket://developer/" + pkg, intent.getDataString());

        // An app without meta-data gets the default store.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = null;
        StoreIntentManager.openStorePage(game);
        assertEquals("com.android.vending", next(game).getPackage());
    }

    @Test
    public void anUninitializedSdkLeavesAbrUtilToPlainPlayStoreIntents() {
        TestSdk.start();
        TestSdk.resetSdk();
        // A new manager that never ran initialize goes into FenteNex's static field, so AbrUtil
        // sees an SDK that has not started.
        TestSdk.setStatic(FenteNex.class, "manager", new FenteNexManager());
        TestSdk.metaData(TestSdk.API_KEY, TestSdk.SIGN_KEY).putString("co.fentenex.STORE", "CafeBazaar");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        install(game, "com.farsitel.bazaar");

        AbrUtil.rateUsAction(game);
        Intent intent = next(game);
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("market://details?id=" + game.getPackageName(), intent.getDataString());
        AbrUtil.openDeveloperPage(game);
        // The developer page falls back to a Play web URL rather than a market URI.
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", next(game).getDataString());
    }
}
