/*
 * Answers pending rewarded-video loads: two of the listener's methods take the load callback
 * stored under the ad unit id and report either failure with the MoPub error's int code or success
 * with a fresh RequestAdResult from make(). The other methods have empty bodies.
 */
package co.fentenex.game.ad.provider.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.core.RequestAdResult;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Map;
import java.util.Set;

/**
 * Adapts MoPub rewarded-video events to the AdRequestCallback of the ad unit's load, which each
 * answer takes out of the map. Only two events reach a callback; the others are ignored.
 */
public class MoPubRequestRewardedVideoAdListener implements MoPubRewardedVideoListener {
    /**
     * Keyed by ad unit id. This is the caller's own map reference, so a removal here also drops
     * the entry for whoever registered the load.
     */
    private final Map<String, AdRequestCallback> callbacks;

    public MoPubRequestRewardedVideoAdListener(Map<String, AdRequestCallback> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void a(@NonNull String adUnitId) {
    }

    @Override
    public void a(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Removal means a second event for the same unit finds null and does nothing, so a load is
        // answered at most once. A unit with no pending load is skipped the same way.
        AdRequestCallback callback = callbacks.remove(adUnitId);
        if (callback != null) {
            callback.onFailed(errorCode.getIntCode());
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

    }

    @Override
    public void b(@NonNull String adUnitId) {

    }

    @Override
    public void b(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

    }

    @Override
    public void c(@NonNull String adUnitId) {
        // Uses the same removal as the failure path, so whichever of the two events comes first
        // answers the load.
        AdRequestCallback callback = callbacks.remove(adUnitId);
        if (callback != null) {
            callback.onSuccess(RequestAdResult.make());
        }
    }

    @Override
    public void d(@NonNull String adUnitId) {
    }
}
