package co.fentenex.game.ad.provider.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.core.RequestAdResult;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

/**
 * Adapts MoPub rewarded-video events to an AdRequestCallback. Only two events reach the callback;
 * the others are ignored.
 */
public class MoPubRequestRewardedVideoAdListener implements MoPubRewardedVideoListener {
    private final AdRequestCallback callback;

    public MoPubRequestRewardedVideoAdListener(AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(@NonNull String adUnitId) {
    }

    @Override
    public void a(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Passes on MoPub's numeric error code, not the enum.
        callback.onFailed(errorCode.getIntCode());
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
        // Success carries a RequestAdResult.make() result, and nothing from adUnitId is stored in
        // it.
        callback.onSuccess(RequestAdResult.make());
    }

    @Override
    public void d(@NonNull String adUnitId) {
    }
}
