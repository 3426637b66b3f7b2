package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hands the loaded interstitial on as the load result. A failure passes AdMob's error code, with
 * its network error as the mediation's "no network" (-100).
 */
class AdmobInterstitialLoadListener extends AdListener {
    private final AdRequestCallback callback;
    private final InterstitialAd interstitialAd;

    AdmobInterstitialLoadListener(AdmobAdProvider provider, AdRequestCallback callback, InterstitialAd interstitialAd) {
        this.callback = callback;
        this.interstitialAd = interstitialAd;
    }

    static int toLoadError(int errorCode) {
        return errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR ? -100 : errorCode;
    }

    @Override
    public void onAdLoaded() {
        callback.onSuccess(new AdmobInterstitialRequestAdResult(interstitialAd));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        callback.onFailed(toLoadError(errorCode));
    }
}
