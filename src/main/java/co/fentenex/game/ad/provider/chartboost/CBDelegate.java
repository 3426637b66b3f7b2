/*
 * Routes Chartboost SDK events, which name each ad by a location string, to the callbacks that
 * ChartboostAdProvider registers for that location. Load outcomes go to the pending request
 * callback, which is removed after its first success or failure. Display and close events go to
 * the pending show callback, which stays registered until a close or dismiss arrives. For rewarded
 * videos, a completion event sets a flag that the later close or dismiss reads to decide whether
 * to grant the reward. The initialized flag is set by the SDK's didInitialize and read through
 * isInitialized.
 */
package co.fentenex.game.ad.provider.chartboost;

import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdAndCallback;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.helper.LogHelper;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class CBDelegate extends ChartboostDelegate {
    private static final String TAG = "CBDelegate";

    /**
     * Pending load callbacks, one per location; registering again for the same location replaces
     * the earlier callback.
     */
    private Map<String, AdRequestCallback> requestCallbacks = new HashMap<>();
    /**
     * Pending show callbacks, one per location; each holds the ad item together with its
     * ShowAdCallback.
     */
    private Map<String, AdAndCallback> showCallbacks = new HashMap<>();
    // Whether the rewarded video shown at a location was watched to the end
    private Map<String, Boolean> rewardEarned = new HashMap<>();
    /**
     * Only becomes true through didInitialize or setInitialized; ChartboostAdProvider.isAvailable
     * reports this value.
     */
    private boolean initialized = false;

    public void setRequestCallback(String location, AdRequestCallback callback) {
        requestCallbacks.put(location, callback);
    }

    public void setShowCallback(String location, AdAndCallback callback) {
        showCallbacks.put(location, callback);
        // Resets the reward flag for this location, so a completion left over from an earlier show
        // cannot grant a reward to the new one.
        rewardEarned.put(location, false);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void didCacheInterstitial(String location) {
        Log.d(TAG, "didCacheInterstitial");

        AdRequestCallback callback = requestCallbacks.get(location);
        if (callback != null) {
            callback.onSuccess(RequestAdResult.make());
            // Removed after the first notification, so later cache events for this location do not
            // notify the same caller again.
            requestCallbacks.remove(location);
        }
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        AdRequestCallback callback = requestCallbacks.get(location);
        if (callback != null) {
            callback.onSuccess(RequestAdResult.make());
            requestCallbacks.remove(location);
        }
    }

    @Override
    public void didCloseInterstitial(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        if (adAndCallback != null) {
            // Interstitials have no completion event, so a close always reports true.
            adAndCallback.getCallback().onAdClosed(adAndCallback.getItem(), true);
            showCallbacks.remove(location);
        }
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        // Read before the null check; Boolean.TRUE.equals treats a missing entry as false.
        boolean reward = Boolean.TRUE.equals(rewardEarned.get(location));
        if (adAndCallback != null) {
            ShowAdCallback callback = adAndCallback.getCallback();
            callback.onAdClosed(adAndCallback.getItem(), reward);
            if (reward) callback.onReward(adAndCallback.getItem(), null);
            // Both entries are removed, so only whichever of close or dismiss arrives first
            // reports. For example, after complete then close, the caller gets onAdClosed(item,
            // true) and onReward(item, null), and a later dismiss finds no entry and does nothing.
            showCallbacks.remove(location);
            rewardEarned.remove(location);
        }
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        // A completion is only recorded while a show is registered for the location; otherwise no
        // flag is stored.
        if (adAndCallback != null) {
            rewardEarned.put(location, true);
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        if (adAndCallback != null) {
            adAndCallback.getCallback().onAdClosed(adAndCallback.getItem(), true);
            // Behaves like didCloseInterstitial, and the removal means only the first of the two
            // events reaches the callback.
            showCallbacks.remove(location);
        }
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        boolean reward = Boolean.TRUE.equals(rewardEarned.get(location));
        if (adAndCallback != null) {
            ShowAdCallback callback = adAndCallback.getCallback();
            callback.onAdClosed(adAndCallback.getItem(), reward);
            if (reward) callback.onReward(adAndCallback.getItem(), null);
            showCallbacks.remove(location);
            rewardEarned.remove(location);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        // Opening leaves the entry in place, because the close or dismiss event still needs it.
        if (adAndCallback != null)
            adAndCallback.getCallback().onAdOpened();
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        AdAndCallback adAndCallback = showCallbacks.get(location);
        if (adAndCallback != null)
            adAndCallback.getCallback().onAdOpened();
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        AdRequestCallback callback = requestCallbacks.get(location);
        if (callback != null) {
            LogHelper.debug(TAG, "error loading interstitial: " + location + " message: " + error.toString());
            // Every load failure is reported with code 0; the SDK error appears only in the log.
            callback.onFailed(0);
            requestCallbacks.remove(location);
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        AdRequestCallback callback = requestCallbacks.get(location);
        if (callback != null) {
            LogHelper.debug(TAG, "error loading rewarded: " + location + " message: " + error.toString());
            callback.onFailed(0);
            requestCallbacks.remove(location);
        }
    }

    @Override
    public void didInitialize() {
        Log.d(TAG, "Chartboost initialized successfully!");
        // Makes isAvailable return true on the provider that owns this delegate.
        initialized = true;
    }
}
