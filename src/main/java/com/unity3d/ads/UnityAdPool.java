/*
 * Implements the Unity Ads pool calls (load, readiness, placement state and show) on top of the
 * shared WrapperAdManager singleton under the provider name "Unity", and turns the wrapper's
 * callbacks into IUnityAdsListener events. A null placement id falls back to a default placement,
 * read by reflection and cached. The exact id "rewardedVideo" is requested as the RewardedVideo
 * zone, and every other id, null included, as Interstitial. load, isReady and getPlacementState
 * use the activity stored at construction, while showAd uses the activity its caller passes.
 * Callbacks read the listener field when they fire, so setListener affects requests already in
 * flight.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.WrapperAdManager;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.helper.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class UnityAdPool {

    private static final String TAG = "UnityAdPool";
    private static final String PROVIDER_NAME = "Unity";
    private WrapperAdManager wrapperAdManager;
    private IUnityAdsListener listener;
    /**
     * The activity is held weakly, so after it is collected getActivity returns null and that null
     * is what the wrapper receives.
     */
    private WeakReference<Activity> activityRef;
    /**
     * This caches the reflected default placement. It stays null after a failed lookup, so the
     * lookup is tried again on each later call.
     */
    private String defaultPlacement;


    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }


    /**
     * The constructor registers the "Unity" provider with the shared wrapper manager, so every
     * pool built uses the same singleton.
     */
    public UnityAdPool(Activity activity, IUnityAdsListener listener) {

        activityRef = new WeakReference<>(activity);
        wrapperAdManager = WrapperAdManager.getInstance();
        wrapperAdManager.registerAdProvider(activity, PROVIDER_NAME, true);
        this.listener = listener;
    }

    /**
     * The Placement class to load is chosen by UnityAds.isVersion3(), and its static
     * getDefaultPlacement is invoked with a null target. Any exception, such as a missing class or
     * method, is logged and null is returned.
     */
    private String getDefaultPlacement() {
        if (defaultPlacement != null) {
            return defaultPlacement;
        }
        try {
            Class<?> placementClass;
            if(UnityAds.isVersion3()){
                placementClass= Class.forName("com.unity3d.services.ads.placement.Placement");
            }else{
                placementClass = Class.forName("com.unity3d.ads.placement.Placement");
            }
            Method defaultPlacementMethod = placementClass.getMethod("getDefaultPlacement");
            defaultPlacement = (String) defaultPlacementMethod.invoke(null);
            Log.d(TAG, "getDefaultPlacement: "+defaultPlacement);
        } catch (Exception ex) {
            LogHelper.debug(TAG, "Couldn't get UnityAds default placement.", ex);
        }
        return defaultPlacement;
    }


    public IUnityAdsListener getListener() {
        return this.listener;
    }

    public void setListener(IUnityAdsListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, String placementId) {
        // For example, showAd(a, null) with a default of "video" shows "video", and if the default
        // lookup fails the placement is null.
        String placement = placementId != null ? placementId : getDefaultPlacement();
        Log.d(TAG, "Showing rewarded video, placement: " + placement);

        isReady(placementId);

        AbrShowAdCallback showAdCallback = new AbrShowAdCallback() {
            @Override
            public void onAdClosed(boolean skipped) {
                // Called when ad was closed

                Log.d(TAG, "onAdClosed");
                if (listener != null) {
                    // If both the given id and the default are null, the listener is told
                    // "rewardedVideo".
                    String reportedPlacement = placement != null ? placement : "rewardedVideo";
                    listener.onUnityAdsFinish(reportedPlacement, skipped ? UnityAds.FinishState.SKIPPED : UnityAds.FinishState.COMPLETED);
                }
            }

            @Override
            public void onAdOpened() {
                // Called when Ad was opened

                if (listener != null) {
                    String reportedPlacement = placement != null ? placement : "rewardedVideo";
                    listener.onUnityAdsStart(reportedPlacement);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Called when error happened while showing an ad

                Log.d(TAG, String.format("Failed to show ad (code: %d, message: %s)", errorCode, message));
                if (listener != null) {

                    // The wrapper's code and message go only to the log, and the listener always
                    // gets SHOW_ERROR with a fixed text.
                    listener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "ERROR!");
                }
            }

            // The reward is reported only through onAdClosed, where an ad not skipped maps to
            // COMPLETED and a skipped one to SKIPPED.
            @Override
            public void onReward(FenteNexAdItem ad, String reward) {
                // Called when an ad was finished to increase rewards for a user
                Log.d(TAG, "onReward");
            }
        };
        // The activity passed by the caller is used here, not the stored one, and the placement
        // handed on may be null.
        wrapperAdManager.showAd(activity, PROVIDER_NAME, placement, showAdCallback);
    }


    /**
     * Readiness is delegated to the wrapper's zone check. isReady("rewardedVideo") checks the
     * RewardedVideo zone, while isReady(null) with a default of "video" checks the Interstitial
     * zone for "video".
     */
    public boolean isReady(String placementId) {
        LogHelper.debug(TAG, "isReady() called with: placementId = [" + placementId + "]");
        String placement = placementId != null ? placementId : getDefaultPlacement();
        // The null check comes first so that equals is never called on null. The match is exact
        // and case-sensitive.
        if (placement != null && placement.equals("rewardedVideo")) {
            return wrapperAdManager.isZoneAvailable(getActivity(), PROVIDER_NAME, placement, "RewardedVideo");
        } else {
            return wrapperAdManager.isZoneAvailable(getActivity(), PROVIDER_NAME, placement, "Interstitial");
        }
    }

    /**
     * Each call makes a new callback that carries the resolved placement, so onUnityAdsReady
     * reports the default placement when the id passed in was null.
     */
    public void load(String placementId) {
        LogHelper.debug(TAG, "load() called with: placementId = [" + placementId + "]");
        String placement = placementId != null ? placementId : getDefaultPlacement();
        if (placement != null && placement.equals("rewardedVideo")) {
            wrapperAdManager.requestAd(getActivity(), PROVIDER_NAME, placement, "RewardedVideo", new RequestAdCallback(placement));
        } else {
            wrapperAdManager.requestAd(getActivity(), PROVIDER_NAME, placement, "Interstitial", new RequestAdCallback(placement));
        }

    }


    /**
     * This uses the same null-to-default resolution as isReady, with the stored activity, which
     * may be null once collected.
     */
    public UnityAds.PlacementState getPlacementState(String placementId) {

        String placement = placementId != null ? placementId : getDefaultPlacement();


        // The zone is chosen as isReady chooses it, and only READY or WAITING is returned.
        if (wrapperAdManager.isZoneAvailable(getActivity(), PROVIDER_NAME, placement, placement != null && placement.equals("rewardedVideo") ? "RewardedVideo" : "Interstitial")) {
            return UnityAds.PlacementState.READY;
        } else {
            return UnityAds.PlacementState.WAITING;
        }
    }


    /**
     * The inner class is non-static, so it reads the outer listener at callback time rather than
     * at request time.
     */
    private class RequestAdCallback implements AbrRequestAdCallback {
        private String placementId;

        public RequestAdCallback(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdReady(FenteNexAdItem ad) {
            // Called when Ad was loaded successfully

            LogHelper.debug(TAG, "onAdReady() called with: ad = [" + ad + "]");
            if (listener != null) {

                // This reports the placement captured when the request was made, not the ad item
                // returned.
                listener.onUnityAdsReady(placementId);
            }

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Called when error happened while ad request

            LogHelper.debug(TAG, "onError() called with: code = [" + errorCode + "], message = [" + errorMessage + "]");
            if (listener != null) {

                // Only this failure passes the wrapper's message on, and the error code is logged
                // only.
                listener.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, errorMessage);
            }

        }

        @Override
        public void onNoAdAvailable() {
            // Called when there is not ad available

            LogHelper.debug(TAG, "onNoAdAvailable() called");
            if (listener != null) {

                // The no-ad case and the no-network case below both map to INTERNAL_ERROR and
                // differ only in their fixed message.
                listener.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "no ad available");
            }

        }

        @Override
        public void onNoNetwork() {
            // Called when there is no internet connection

            LogHelper.debug(TAG, "onNoNetwork() called");
            if (listener != null) {

                listener.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "no internet");
            }

        }
    }


}
