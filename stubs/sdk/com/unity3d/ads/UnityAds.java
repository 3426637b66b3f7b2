// Stand-in for the Unity Ads SDK (com.unity3d.ads, 3.x): initialization with the app's one
// listener, placement states and show. A placement starts loading when it is first asked about
// (isReady, getPlacementState) and after each show; it becomes ready, or takes the state its
// refusal gives, as its name says (standin.adnetwork.Script).
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.adnetwork.Script;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    /**
     * Only three of the SDK's error values exist here.
     */
    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    private static volatile boolean initialized;
    private static IUnityAdsListener listener;
    private static final Map<String, PlacementState> placements = new HashMap<>();

    private UnityAds() {
    }

    /** 3.x keeps its placements in com.unity3d.services.ads.placement. */
    public static boolean isVersion3() {
        return true;
    }

    /**
     * The activity and the game id are ignored here, so any id initializes a moment later.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        Script.later(() -> initialized = true);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static synchronized PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        PlacementState state = placements.get(placementId);
        if (state == null) {
            load(placementId);
            state = PlacementState.WAITING;
        }
        return state;
    }

    private static synchronized void set(String placementId, PlacementState state) {
        placements.put(placementId, state);
    }

    private static void load(final String placementId) {
        set(placementId, PlacementState.WAITING);
        Script.load(placementId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                set(placementId, PlacementState.READY);
                listener.onUnityAdsReady(placementId);
            }

            @Override
            public void noFill() {
                set(placementId, PlacementState.NO_FILL);
            }

            @Override
            public void noNetwork() {
                set(placementId, PlacementState.NOT_AVAILABLE);
            }

            @Override
            public void error(String message) {
                set(placementId, PlacementState.DISABLED);
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            Script.later(() -> listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready"));
            return;
        }
        load(placementId);
        Script.show(placementId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onUnityAdsStart(placementId);
            }

            @Override
            public void closed(boolean completed) {
                listener.onUnityAdsFinish(placementId, completed ? FinishState.COMPLETED : FinishState.SKIPPED);
            }

            @Override
            public void failed(String message) {
                listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            }
        });
    }
}
