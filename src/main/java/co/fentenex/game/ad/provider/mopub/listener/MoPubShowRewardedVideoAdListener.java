/*
 * Routes MoPub rewarded-video display events for one shown ad to its ShowAdCallback through the
 * held AdAndCallback. onRewardedVideoCompleted grants the reward, b(String) reports the ad closed
 * with true, b with an error code reports an error, and d reports it opened. a and c ignore their
 * events.
 */
package co.fentenex.game.ad.provider.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.core.AdAndCallback;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubShowRewardedVideoAdListener implements MoPubRewardedVideoListener {
    private final AdAndCallback adAndCallback;

    public MoPubShowRewardedVideoAdListener(AdAndCallback adAndCallback) {
        this.adAndCallback = adAndCallback;
    }

    @Override
    public void a(@NonNull String adUnitId) {

    }

    @Override
    public void a(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // The amount and type in MoPubReward are dropped and null is passed instead. The set of
        // unit ids is not checked against the held item.
        adAndCallback.getCallback().onReward(adAndCallback.getItem(), null);
    }

    @Override
    public void b(@NonNull String adUnitId) {
        adAndCallback.getCallback().onAdClosed(adAndCallback.getItem(), true);
    }

    @Override
    public void b(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Uses code 1, the value the Tapsell and Traxnet showAd methods give for a bad request
        // result, rather than the 0 they give SDK errors. The message is the MoPub code's string
        // form.
        adAndCallback.getCallback().onError(1, errorCode.toString());
    }

    @Override
    public void c(@NonNull String adUnitId) {
    }

    @Override
    public void d(@NonNull String adUnitId) {
        adAndCallback.getCallback().onAdOpened();
    }
}
