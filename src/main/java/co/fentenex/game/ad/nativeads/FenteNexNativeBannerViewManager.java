/*
 * Wraps a Tapsell native banner view manager so callers handle only this type;
 * FenteNexNativeBannerManager unwraps it with getViewManager when binding an ad.
 */
package co.fentenex.game.ad.nativeads;

import co.fentenex.game.ad.NoProguardName;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class FenteNexNativeBannerViewManager implements NoProguardName {

    private TapsellNativeBannerViewManager viewManager;

    public FenteNexNativeBannerViewManager(TapsellNativeBannerViewManager viewManager) {
        this.viewManager = viewManager;
    }

    public TapsellNativeBannerViewManager getViewManager() {
        return viewManager;
    }
}
