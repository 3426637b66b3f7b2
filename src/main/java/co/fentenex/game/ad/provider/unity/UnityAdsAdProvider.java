/*
 * Adapts the Unity Ads SDK to the AdProvider contract: initialize gives the SDK a UnityAdsListener
 * whose four callbacks forward to this provider's onAdReady, onAdStarted, onAdsError and
 * onAdFinished. loadAd answers at once from the placement's state and also parks its callback in
 * requestCallbacks. showAd parks the item and its callback in showCallbacks before asking the SDK
 * to show. Both maps are keyed by the provider zone id, which the SDK hands back as the placement
 * id in its callbacks. isAvailable stays false until the SDK reports itself initialized.
 */
package co.fentenex.game.ad.provider.unity;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdAndCallback;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdProvider extends AdProvider {
    private static final String TAG = "UnityAdProvider";

    public static final String PROVIDER_NAME = "Unity";

    /**
     * Fully qualified names of the Unity Ads SDK classes that this provider calls or implements.
     */
    public static final String[] CLASS_NAMES = new String[]{
            "com.unity3d.ads.IUnityAdsListener",
            "com.unity3d.ads.UnityAds"
    };

    /**
     * Item and callback of the latest show for each placement id; a second show of the same
     * placement replaces the earlier entry, and entries are not removed when the ad finishes.
     */
    private Map<String, AdAndCallback> showCallbacks = new HashMap<>();
    private UnityAdsListener listener;
    /**
     * Load callbacks per placement id, kept after loadAd returns so onAdReady can reach them; a
     * newer load for the same placement replaces the older callback.
     */
    private Map<String, AdRequestCallback> requestCallbacks = new HashMap<>();

    @Override
    public boolean isAvailable() {
        // Reflects the SDK's global initialization state, so every instance of this provider gives
        // the same answer.
        return UnityAds.isInitialized();
    }

    @Override
    public void showAd(Activity activity, FenteNexAdItem item, ShowAdCallback callback) {
        String providerZoneId = item.getProviderInfo().getProviderZoneId();
        // Registered before show so that the start and finish callbacks, which look entries up by
        // this id, can find it.
        showCallbacks.put(providerZoneId, new AdAndCallback(item, callback));
        UnityAds.show(activity, providerZoneId);
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse response) {
        synchronized (this) {
            // The response is stored even when the SDK is already running, so a repeated call
            // still replaces the stored response.
            setProviderResponse(response);

            if (isAvailable())
                return;

            listener = new UnityAdsListener();
            // Any exception from the SDK is swallowed, leaving isAvailable as the only sign of
            // whether initialization worked.
            try {
                UnityAds.initialize(activity, response.getKey(), listener);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo providerZoneInfo, AdRequestCallback callback) {
        String providerZoneId = providerZoneInfo.getProviderZoneId();

        // A ready placement succeeds at once without registering the callback.
        if (UnityAds.isReady(providerZoneId)) {
            callback.onSuccess(RequestAdResult.make());
            return;
        }

        // Registered before the state check, so even after a failure reported below, a later
        // onUnityAdsReady for this placement calls onSuccess on the same callback.
        requestCallbacks.put(providerZoneId, callback);

        UnityAds.PlacementState placementState = UnityAds.getPlacementState(providerZoneId);

        Log.d(TAG, "PlacementState: " + placementState + " placementid: " + providerZoneId);

        // Each state maps to a failure code that is passed on as is; WAITING and any unlisted
        // state both give 0, and READY also succeeds.
        switch (placementState) {
            case READY:
                callback.onSuccess(RequestAdResult.make());
                break;
            case NOT_AVAILABLE:
                callback.onFailed(102);
                LogHelper.debug(TAG, "UnityAds: not available! " + providerZoneId);
                break;
            case DISABLED:
                callback.onFailed(101);
                LogHelper.debug(TAG, "UnityAds: disabled! " + providerZoneId);
                break;
            case WAITING:
                callback.onFailed(0);
                LogHelper.debug(TAG, "UnityAds: waiting! " + providerZoneId);
                break;
            case NO_FILL:
                callback.onFailed(103);
                LogHelper.debug(TAG, "UnityAds: no ad ready! " + providerZoneId);
                break;
            default:
                callback.onFailed(0);
                LogHelper.debug(TAG, "UnityAds: unknown error! " + providerZoneId);
                break;
        }
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo providerZoneInfo, BannerRequestCallback callback) {
        // Banners are always refused with error 102, the same code used for a placement that is
        // not available.
        LogHelper.debug(TAG, "UnityAds: unity ads does not support banner ad");
        callback.onError(102);
    }

    public void onAdsError(UnityAds.UnityAdsError error, String message) {

    }

    /**
     * COMPLETED closes with true and, only for items of type RewardedVideo, also grants the reward
     * with the item's zone id; SKIPPED closes with false; ERROR reports code 1. A placement with
     * no registered show, or with a null callback, is ignored.
     */
    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
        AdAndCallback adAndCallback = showCallbacks.get(placementId);

        if (adAndCallback == null)
            return;

        ShowAdCallback showAdCallback = adAndCallback.getCallback();

        if (showAdCallback == null)
            return;

        if (finishState == UnityAds.FinishState.COMPLETED) {
            showAdCallback.onAdClosed(adAndCallback.getItem(), true);

            if (adAndCallback.getItem().getType().equals("RewardedVideo"))
                showAdCallback.onReward(adAndCallback.getItem(), adAndCallback.getItem().getZoneId());
        } else if (finishState == UnityAds.FinishState.SKIPPED) {
            showAdCallback.onAdClosed(adAndCallback.getItem(), false);
        } else if (finishState == UnityAds.FinishState.ERROR) {
            showAdCallback.onError(1, "show error!");
        }
    }

    /**
     * Completes a pending load for the placement; with no registered callback the notice is
     * dropped.
     */
    public void onAdReady(String placementId) {
        AdRequestCallback requestCallback = requestCallbacks.get(placementId);

        if (requestCallback != null) {
            requestCallback.onSuccess(RequestAdResult.make());
        }
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        synchronized (this) {
            // A null response is ignored, keeping the previous one.
            if (providerResponse != null) {
                setProviderResponse(providerResponse);
            }
        }
    }

    /**
     * Turns the SDK's start notice into onAdOpened for the registered show, if there is one.
     */
    public void onAdStarted(String placementId) {
        AdAndCallback adAndCallback = showCallbacks.get(placementId);

        if (adAndCallback == null)
            return;

        ShowAdCallback showAdCallback = adAndCallback.getCallback();

        if (showAdCallback == null)
            return;

        showAdCallback.onAdOpened();
    }

    /**
     * Bridges the SDK listener interface to the outer provider's methods; as an inner class it
     * holds the provider instance.
     */
    class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            onAdReady(placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            onAdStarted(placementId);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            onAdsError(error, message);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            onAdFinished(placementId, finishState);
        }
    }
}
