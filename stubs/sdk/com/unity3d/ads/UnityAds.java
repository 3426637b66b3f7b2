// Stand-in for the Unity Ads SDK (com.unity3d.ads, 3.x): its version check and the states and
// errors it reports.
package com.unity3d.ads;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, WAITING }

    public enum UnityAdsError { SHOW_ERROR, INTERNAL_ERROR }

    private UnityAds() {
    }

    /** 3.x keeps its placements in com.unity3d.services.ads.placement. */
    public static boolean isVersion3() {
        return true;
    }
}
