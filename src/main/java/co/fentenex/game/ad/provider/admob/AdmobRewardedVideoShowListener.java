/*
 * Turns AdMob rewarded-video events for one shown ad item into ShowAdCallback calls, passing the
 * item with each reward and each close. The flag written by the reward event is what the close
 * event reports as completed, so the outcome depends on the reward arriving before the close.
 */
package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Reports a shown rewarded video's open, reward (its type) and close, completed when a reward
 * came.
 */
class AdmobRewardedVideoShowListener implements RewardedVideoAdListener {
    private final ShowAdCallback callback;
    private final FenteNexAdItem adItem;
    /**
     * Starts false and is only ever set, never cleared, so after any reward every later close on
     * this instance reports true.
     */
    private boolean rewarded;

    AdmobRewardedVideoShowListener(AdmobAdProvider provider, ShowAdCallback callback, FenteNexAdItem adItem) {
        this.callback = callback;
        this.adItem = adItem;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        callback.onAdOpened();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
        callback.onReward(adItem, reward.getType());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        callback.onAdClosed(adItem, rewarded);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
}
