package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import com.google.android.gms.ads.AdListener;

/**
 * Reports a shown interstitial's open and close; an interstitial has no reward condition, so its
 * close counts as completed.
 */
class AdmobInterstitialShowListener extends AdListener {
    private final ShowAdCallback callback;
    private final FenteNexAdItem adItem;

    AdmobInterstitialShowListener(AdmobAdProvider provider, ShowAdCallback callback, FenteNexAdItem adItem) {
        this.callback = callback;
        this.adItem = adItem;
    }

    @Override
    public void onAdOpened() {
        callback.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        callback.onAdClosed(adItem, true);
    }
}
