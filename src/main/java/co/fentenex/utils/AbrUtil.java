/*
 * Opens the app's store, developer and review pages. It uses the given activity, or the current
 * activity recorded by AbrApplication when none is given, and chooses between the SDK's store
 * intents and plain Play Store intents.
 */
package co.fentenex.utils;

import android.app.Activity;

import co.calnovik.game.core.AbrApplication;

public class AbrUtil {
    private static Activity getActivity(Activity activity) {
        if (activity == null) {
            // May still return null when no activity has been recorded or the recorded one has
            // been collected.
            return AbrApplication.getInstance().getCurrentActivity();
        } else {
            return activity;
        }
    }

    public static void openAppPage(Activity activity) {
        // The SDK store pages are used when FenteNex is present and initialized; otherwise the
        // plain Play Store intents in AbrUtilHelper are used.
        activity = getActivity(activity);
        if (AbrUtilHelper.isStudioAvailable()) {
            FenteNexCoreBridge.openAppPage(activity);
        } else {
            AbrUtilHelper.openMarketPage(activity);
        }
    }

    public static void openDeveloperPage(Activity activity) {
        activity = getActivity(activity);
        if (AbrUtilHelper.isStudioAvailable()) {
            FenteNexCoreBridge.openDeveloperPage(activity);
        } else {
            AbrUtilHelper.openDeveloperWebPage(activity);
        }
    }

    public static void openReviewPage(Activity activity) {
        activity = getActivity(activity);
        if (AbrUtilHelper.isStudioAvailable()) {
            FenteNexCoreBridge.openReviewPage(activity);
        } else {
            // The review fallback opens the same store details page as openAppPage.
            AbrUtilHelper.openMarketPage(activity);
        }
    }

    public static void rateUsAction(Activity activity) {
        openReviewPage(activity);
    }
}
