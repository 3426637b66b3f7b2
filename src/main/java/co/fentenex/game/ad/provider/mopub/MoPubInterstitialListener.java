/*
 * Adapts MoPub's interstitial load events to the mediation's request callback. c wraps the
 * interstitial it receives into a request result, and onInterstitialFailed reports MoPub's integer
 * error code as the failure.
 */
package co.fentenex.game.ad.provider.mopub;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Hands the loaded interstitial on as the load result (c: loaded); a failure passes MoPub's error
 * number.
 */
class MoPubInterstitialListener extends DefaultInterstitialAdListener {
    private final AdRequestCallback callback;

    MoPubInterstitialListener(MoPubAdProvider provider, AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void c(MoPubInterstitial interstitial) {
        callback.onSuccess(new MoPubInterstitialRequestAdResult(interstitial));
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // No-fill and no-connection are not singled out here, unlike in the banner listener, so
        // every error reaches onFailed as its raw code.
        callback.onFailed(errorCode.getIntCode());
    }
}
