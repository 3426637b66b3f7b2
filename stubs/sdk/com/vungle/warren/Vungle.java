// Stand-in for the Vungle SDK (com.vungle.warren): start, and placements loaded and played once as
// their names say (standin.adnetwork.Script).
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.adnetwork.Script;

public final class Vungle {
    private static volatile boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private Vungle() {
    }

    /**
     * The app id and context are ignored, and init always succeeds a moment later;
     * onAutoCacheAdAvailable is never called here.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        Script.later(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        Script.load(placementId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                synchronized (Vungle.class) {
                    loaded.add(placementId);
                }
                callback.onAdLoad(placementId);
            }

            @Override
            public void noFill() {
                callback.onError(placementId, new Exception("No fill for " + placementId));
            }

            @Override
            public void noNetwork() {
                callback.onError(placementId, new Exception("No network"));
            }

            @Override
            public void error(String message) {
                callback.onError(placementId, new Exception(message));
            }
        });
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        synchronized (Vungle.class) {
            if (!loaded.remove(placementId)) {
                Script.later(() -> callback.onError(placementId, new Exception(placementId + " is not loaded")));
                return;
            }
        }
        Script.show(placementId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                callback.onAdStart(placementId);
            }

            @Override
            public void closed(boolean completed) {
                // The call-to-action flag is always false here, whereas the SDK reports whether
                // the user clicked it.
                callback.onAdEnd(placementId, completed, false);
            }

            @Override
            public void failed(String message) {
                callback.onError(placementId, new Exception(message));
            }
        });
    }
}
