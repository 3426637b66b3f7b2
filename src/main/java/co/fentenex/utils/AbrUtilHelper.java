/*
 * Provides fallback store navigation and the check that chooses between it and the SDK.
 * isStudioAvailable confirms that the FenteNex class loads before anything touches
 * FenteNexCoreBridge. The open methods send Play Store intents and log, instead of throwing, when
 * no app can handle them.
 */
package co.fentenex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AbrUtilHelper {
    static void openMarketPage(Activity activity) {
        String myPackageName = activity.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName));
        // Limits the intent to the Play Store app. Without that app, startActivity throws
        // ActivityNotFoundException, which is caught and logged below.
        intent.setPackage("com.android.vending");
        // NO_HISTORY drops the store screen from the history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(AbrUtilHelper.class.getSimpleName(), "Failed to open activity", e);
        }
    }

    /**
     * False when the FenteNex class cannot be loaded; otherwise the result follows the manager's
     * initialized state.
     */
    static boolean isStudioAvailable() {
        if (!isClassPresent("co.calnovik.game.core.FenteNex")) {
           Log.e(AbrUtilHelper.class.getSimpleName(), "FenteNex class does not exist.");
           return false;
        } else {
            // Reached only after the class check, so FenteNexCoreBridge is the first code that
            // touches FenteNex.
            return FenteNexCoreBridge.isStudioEnabled();
        }
    }

    private static boolean isClassPresent(String className) {
        try {
            // Class.forName also initializes the class it finds, which runs its static
            // initializers.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(AbrUtilHelper.class.getSimpleName(), className + " not found.");
            return false;
        }
    }

    static void openDeveloperWebPage(Activity activity) {
        // Unlike openMarketPage, no flags are added, so this store screen stays in the history.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
        intent.setPackage("com.android.vending");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(AbrUtilHelper.class.getSimpleName(), "Failed to open activity", e);
        }
    }
}
