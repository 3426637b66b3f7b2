/*
 * Opens the app's own store listing, its developer page or its review page in the store app that
 * matches RuntimeInfoManager.getStoreName. resolveStorePackage picks a store's package only when
 * that app is installed, and otherwise falls back to the Play Store package. Each open method then
 * builds a store-specific intent pinned to that package and hands it to startStoreIntent. A
 * missing handler is logged, not thrown.
 */
package co.calnovik.game.core.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.LogHelper;

public class StoreIntentManager {

    private static final String logTag = "StoreIntentManager";

    private static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    private static final String MYKET_PACKAGE = "ir.mservices.market";
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Example: STORE_MYKET with MYKET_PACKAGE not installed gives GOOGLE_PLAY_PACKAGE;
     * STORE_DIRECT or any unknown name gives it as well.
     */
    private static String resolveStorePackage(Context activity, String storeName) {
        if (RuntimeInfoManager.STORE_CAFE_BAZAAR.equals(storeName)
                && isPackageInstalled(activity, BAZAAR_PACKAGE)) {
            return BAZAAR_PACKAGE;
        } else if (RuntimeInfoManager.STORE_MYKET.equals(storeName)
                && isPackageInstalled(activity, MYKET_PACKAGE)) {
            return MYKET_PACKAGE;
        } else {
            return GOOGLE_PLAY_PACKAGE;
        }
    }


    public static void openStorePage(Activity activity) {
        // getStoreName uses the context set by RuntimeInfoManager.initialize, so the SDK must be
        // initialized before this is called.
        String storeName = FenteNex.getManager().getRuntimeInfoManager().getStoreName();
        String targetApp = resolveStorePackage(activity, storeName);
        String pkgName = activity.getPackageName();

        Intent storeIntent = new Intent();
        // Pinning the package means that if the chosen app cannot handle the URI, startActivity
        // throws ActivityNotFoundException instead of offering other apps.
        storeIntent.setPackage(targetApp);
        if (BAZAAR_PACKAGE.equals(targetApp)) {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("bazaar://details?id=" + pkgName));
        } else if (MYKET_PACKAGE.equals(targetApp)) {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("myket://details?id=" + pkgName));
        } else {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=" + pkgName));
            // Only the fallback branch sets these flags, which keep the store screen out of
            // history and let it open as a separate task.
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        startStoreIntent(activity, storeIntent);
    }

    /**
     * Only ActivityNotFoundException is caught, for example when the fallback store app is not on
     * the device; other failures propagate.
     */
    private static void startStoreIntent(Activity activity, Intent storeIntent) {
        try {
            activity.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            LogHelper.debug(logTag, "Failed to open activity", e);
        }
    }

    /**
     * Resolves the store app the same way as openStorePage. The BAZAAR_PACKAGE branch uses a fixed
     * developer id, the MYKET_PACKAGE branch uses this app's package name, and the fallback opens
     * a fixed https page that the pinned package must handle.
     */
    public static void openDeveloperPage(Activity activity) {
        String storeName = FenteNex.getManager().getRuntimeInfoManager().getStoreName();
        String targetApp = resolveStorePackage(activity, storeName);
        String pkgName = activity.getPackageName();

        Intent storeIntent = new Intent();
        storeIntent.setPackage(targetApp);
        if (BAZAAR_PACKAGE.equals(targetApp)) {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=example_developer"));
        } else if (MYKET_PACKAGE.equals(targetApp)) {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("myket://developer/" + pkgName));
        } else {
            storeIntent.setAction(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
        }

        startStoreIntent(activity, storeIntent);
    }

    /**
     * Checks for the package with getPackageInfo: a result means installed, while
     * NameNotFoundException means absent and is logged as a warning.
     */
    private static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.warn(logTag, targetPackage + " not found.");
            return false;
        }
    }

    public static void openReviewPage(Activity activity) {
        String storeName = FenteNex.getManager().getRuntimeInfoManager().getStoreName();
        String targetApp = resolveStorePackage(activity, storeName);
        String pkgName = activity.getPackageName();

        Intent storeIntent = new Intent();
        storeIntent.setPackage(targetApp);
        if (BAZAAR_PACKAGE.equals(targetApp)) {
            // ACTION_EDIT on the same details URI that openStorePage views is what turns this
            // request into a review request for that store.
            storeIntent.setAction(Intent.ACTION_EDIT);
            storeIntent.setData(Uri.parse("bazaar://details?id=" + pkgName));
        } else if (MYKET_PACKAGE.equals(targetApp)) {
            storeIntent.setAction(Intent.ACTION_VIEW);
            // This store has a separate comment URI and uses a plain VIEW action.
            storeIntent.setData(Uri.parse("myket://comment?id=" + pkgName));
        } else {
            storeIntent.setAction(Intent.ACTION_VIEW);
            // The fallback opens the same listing, with the same flags, as openStorePage.
            storeIntent.setData(Uri.parse("market://details?id=" + pkgName));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        startStoreIntent(activity, storeIntent);
    }
}
