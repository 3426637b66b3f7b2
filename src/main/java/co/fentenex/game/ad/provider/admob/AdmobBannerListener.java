package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hands the loaded banner view on; no fill and the network error become the no-ad and no-network
 * outcomes, any other error its code.
 */
class AdmobBannerListener extends AdListener {
    private final BannerRequestCallback callback;
    private final AdView adView;

    AdmobBannerListener(AdmobAdProvider provider, BannerRequestCallback callback, AdView adView) {
        this.callback = callback;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        callback.onSuccess(adView);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            callback.onNoAdAvailable();
        } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            callback.onNoNetwork();
        } else {
            callback.onError(errorCode);
        }
    }
}
