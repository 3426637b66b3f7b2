/*
 * Holds the AdColonyInterstitial returned by a successful load, so the cached ad item can carry it
 * until AdColonyAdProvider.showAd casts the result back and calls show on it.
 */
package co.fentenex.game.ad.provider.adcolony;

import co.fentenex.game.ad.core.RequestAdResult;

import com.adcolony.sdk.AdColonyInterstitial;

public class AdColonyAdResult extends RequestAdResult {
    private AdColonyInterstitial interstitial;

    public AdColonyAdResult(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public AdColonyInterstitial getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
