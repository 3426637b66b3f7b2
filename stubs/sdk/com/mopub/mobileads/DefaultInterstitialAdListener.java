// Stand-in for the MoPub SDK (com.mopub.mobileads): an interstitial listener that ignores every event.
package com.mopub.mobileads;

public class DefaultInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void a(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    }

    @Override
    public void b(MoPubInterstitial interstitial) {
    }

    @Override
    public void c(MoPubInterstitial interstitial) {
    }

    @Override
    public void d(MoPubInterstitial interstitial) {
    }
}
