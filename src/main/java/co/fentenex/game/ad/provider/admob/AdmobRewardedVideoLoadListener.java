/*
 * Listens to one AdMob RewardedVideoAd during loading only. A successful load wraps the instance
 * in an AdmobRewardedVideoRequestAdResult for onSuccess. A failure goes through
 * AdmobInterstitialLoadListener.toLoadError, so a network error arrives as -100 and any other code
 * as AdMob sent it.
 */
package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Hands the loaded rewarded video instance on as the load result; a failure passes AdMob's error
 * code as the interstitial load does.
 */
class AdmobRewardedVideoLoadListener implements RewardedVideoAdListener {
    private final AdRequestCallback callback;
    private final RewardedVideoAd rewardedVideoAd;

    AdmobRewardedVideoLoadListener(AdmobAdProvider provider, AdRequestCallback callback, RewardedVideoAd rewardedVideoAd) {
        this.callback = callback;
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        callback.onSuccess(new AdmobRewardedVideoRequestAdResult(rewardedVideoAd));
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        callback.onFailed(AdmobInterstitialLoadListener.toLoadError(errorCode));
    }

    /**
     * Open, reward and close are left empty, because this listener serves the load and no show
     * events are reported through it.
     */
    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }
}
