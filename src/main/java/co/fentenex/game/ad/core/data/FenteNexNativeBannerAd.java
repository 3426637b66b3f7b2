package co.fentenex.game.ad.core.data;

import co.calnovik.game.core.NoProguard;

import ir.tapsell.sdk.nativeads.TapsellNativeBanner;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdListener;

/**
 * A loaded native banner: the network's ad content and the listener the network reports the
 * bound ad's clicks to. FenteNexNativeBannerManager.bindAd shows it in an inflated template.
 */
public class FenteNexNativeBannerAd implements NoProguard {
    private final TapsellNativeBanner nativeBanner;
    private final TapsellNativeBannerAdListener adListener;

    public FenteNexNativeBannerAd(TapsellNativeBanner nativeBanner, TapsellNativeBannerAdListener adListener) {
        this.nativeBanner = nativeBanner;
        this.adListener = adListener;
    }

    public TapsellNativeBanner getNativeBanner() {
        return nativeBanner;
    }

    public TapsellNativeBannerAdListener getAdListener() {
        return adListener;
    }
}
