package co.fentenex.utils;

import android.app.Activity;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.manager.StoreIntentManager;

public class FenteNexCoreBridge {
    /**
     * Only reached after AbrUtilHelper.isStudioAvailable has found the FenteNex class, so the
     * direct FenteNex references stay in this class.
     */
    static void openAppPage(Activity activity) {
        StoreIntentManager.openStorePage(activity);
    }

    /**
     * True only once the FenteNex manager reports itself initialized.
     */
    static boolean isStudioEnabled() {
        return FenteNex.getManager().isInitialized();
    }

    static void openDeveloperPage(Activity activity) {
        StoreIntentManager.openDeveloperPage(activity);
    }

    static void openReviewPage(Activity activity) {
        StoreIntentManager.openReviewPage(activity);
    }
}
