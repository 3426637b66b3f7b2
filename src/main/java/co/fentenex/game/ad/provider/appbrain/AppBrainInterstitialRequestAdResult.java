/*
 * Keeps the preloaded AppBrain InterstitialBuilder on a cached ad item; AppBrainAdProvider.showAd
 * checks for this type, takes the builder out, sets a show listener on it and shows it.
 */
package co.fentenex.game.ad.provider.appbrain;

import co.fentenex.game.ad.core.RequestAdResult;

import com.appbrain.InterstitialBuilder;

public class AppBrainInterstitialRequestAdResult extends RequestAdResult {
    private InterstitialBuilder interstitialBuilder;

    public AppBrainInterstitialRequestAdResult(InterstitialBuilder interstitialBuilder) {
        this.interstitialBuilder = interstitialBuilder;
    }

    public InterstitialBuilder getInterstitialBuilder() {
        return interstitialBuilder;
    }

    public void setInterstitialBuilder(InterstitialBuilder interstitialBuilder) {
        this.interstitialBuilder = interstitialBuilder;
    }
}
