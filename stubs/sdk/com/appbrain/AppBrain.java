// Stand-in for the AppBrain SDK (com.appbrain): its start, which AppBrainInitProvider makes at app
// start. Ads are refused until it has run.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    private static volatile boolean initialized;

    private AppBrain() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
