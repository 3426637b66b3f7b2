// Stand-in for the MoPub SDK (com.mopub.common): the SDK's start, finished a moment after it is
// asked for.
package com.mopub.common;

import android.content.Context;

import standin.adnetwork.Script;

public final class MoPub {
    private static volatile boolean initialized;

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        Script.later(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
