/*
 * Static entry point that holds one FenteNexManager. initialize creates and starts it on the first
 * call and only logs a warning on later calls; getManager and getState read it.
 */
package co.calnovik.game.core;

import android.content.Context;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.FenteNexManager;

public class FenteNex implements NoProguard {
    private static final String TAG = "FenteNex";
    private static FenteNexManager manager;

    /**
     * Enables debug logs.
     */
    public static void enableDebugLogs() {
        LogHelper.enableDebugMode();
    }

    public static void initialize(String apiKey, String signKey, Context context) {
        if (manager != null) {
            LogHelper.warn(TAG, "FenteNex is already initialized!");
            return;
        }

        // The manager is assigned before its own initialize runs, so getManager returns it even if
        // that call throws.
        manager = new FenteNexManager();
        manager.initialize(apiKey, signKey, context);
    }

    public static FenteNexManager getManager() {
        return manager;
    }

    public static int getState() {
        // Returns BuildConfig.VERSION_CODE before initialize; after it, the runtime SDK version code.
        return manager == null ? BuildConfig.VERSION_CODE: manager.getRuntimeInfoManager().getSdkVersionCode();
    }
}
