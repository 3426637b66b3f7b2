/*
 * Carries a loaded MoPubInterstitial inside a RequestAdResult, so MoPubAdProvider.showAd can later
 * call isReady and show on the same instance that was loaded.
 */
package co.fentenex.game.ad.provider.mopub;

import co.fentenex.game.ad.core.RequestAdResult;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialRequestAdResult extends RequestAdResult {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialRequestAdResult(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public MoPubInterstitial getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
