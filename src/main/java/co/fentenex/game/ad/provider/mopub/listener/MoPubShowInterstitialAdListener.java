/*
 * Forwards MoPub interstitial display events to the ShowAdCallback held in one AdAndCallback,
 * pairing each with its ad item. Of the five methods, b reports the ad closed with true as the
 * flag and d reports it opened. The rest do nothing.
 */
package co.fentenex.game.ad.provider.mopub.listener;

import co.fentenex.game.ad.core.AdAndCallback;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubShowInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    private final AdAndCallback adAndCallback;

    public MoPubShowInterstitialAdListener(AdAndCallback adAndCallback) {
        this.adAndCallback = adAndCallback;
    }

    @Override
    public void a(MoPubInterstitial moPubInterstitial) {
    }

    /**
     * A failed show is not passed on, so the callback hears neither opened nor closed for it.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
    }

    @Override
    public void b(MoPubInterstitial moPubInterstitial) {
        adAndCallback.getCallback().onAdClosed(adAndCallback.getItem(), true);
    }

    @Override
    public void c(MoPubInterstitial moPubInterstitial) {
    }

    @Override
    public void d(MoPubInterstitial moPubInterstitial) {
        adAndCallback.getCallback().onAdOpened();
    }
}
