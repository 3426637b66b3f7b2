package co.fentenex.game.ad.provider.adcolony;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;

/**
 * Reports a shown ad's open and close. The pending show of the zone ends here; it is gone
 * already when the reward listener took a successful reward, so the close then counts as
 * completed.
 */
class AdColonyInterstitialShowListener extends AdColonyInterstitialListener {
    private final AdColonyAdProvider provider;
    private final FenteNexAdItem adItem;
    private final ShowAdCallback callback;

    AdColonyInterstitialShowListener(AdColonyAdProvider provider, FenteNexAdItem adItem, ShowAdCallback callback) {
        this.provider = provider;
        this.adItem = adItem;
        this.callback = callback;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        callback.onAdOpened();
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        boolean rewarded = provider.pendingShows.remove(ad.getZoneID()) == null;
        callback.onAdClosed(adItem, rewarded);
    }
}
