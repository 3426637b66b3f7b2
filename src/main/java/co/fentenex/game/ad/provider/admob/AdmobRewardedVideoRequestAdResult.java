/*
 * Wraps the RewardedVideoAd used by a rewarded-video load so AdmobAdProvider.showRewardedVideo can
 * tell it from an interstitial result by its type and show it; only this package can construct
 * one.
 */
package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.core.RequestAdResult;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardedVideoRequestAdResult extends RequestAdResult {
    private RewardedVideoAd rewardedVideoAd;

    AdmobRewardedVideoRequestAdResult(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }
}
