/*
 * Adapts the internal NativeBannerRequestCallback to the game-facing AbrNativeBannerListener. Each
 * of the four outcomes is forwarded one to one, with the loaded ad and the error code unchanged,
 * so the game sees what the request reported.
 */
package co.fentenex.game.ad.nativeads;

import co.fentenex.game.ad.callback.AbrNativeBannerListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;

/**
 * Hands the outcome of a native-banner request to the game's listener.
 */
class NativeBannerListenerWrapper implements NativeBannerRequestCallback {
    /**
     * Every forwarded call dereferences this listener, so it must not be null.
     */
    private final AbrNativeBannerListener listener;

    NativeBannerListenerWrapper(AbrNativeBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(FenteNexNativeBannerAd ad) {
        listener.onSuccess(ad);
    }

    @Override
    public void onError(int errorCode) {
        listener.onError(errorCode);
    }

    @Override
    public void onNoAdAvailable() {
        listener.onNoAdAvailable();
    }

    @Override
    public void onNoNetwork() {
        listener.onNoNetwork();
    }
}
