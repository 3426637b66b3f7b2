package co.fentenex.game.ad.provider.adcolony;

import co.fentenex.game.ad.provider.adcolony.AdColonyAdProvider.PendingShow;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

/**
 * AdColony's one reward listener: a successful reward goes to the pending show of its zone, which
 * it then ends.
 */
class AdColonyProviderRewardListener implements AdColonyRewardListener {
    private final AdColonyAdProvider provider;

    AdColonyProviderRewardListener(AdColonyAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReward(AdColonyReward reward) {
        if (!reward.success()) {
            return;
        }
        PendingShow pending = provider.pendingShows.remove(reward.getZoneID());
        if (pending != null) {
            pending.getCallback().onReward(pending.getAdItem(), null);
        }
    }
}
