package co.fentenex.game.ad.provider.traxnet;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdShowListener;

/**
 * Reports a shown ad's open; how it ended reaches the provider's reward listener.
 */
class TraxnetShowListener extends TraxnetAdShowListener {
    private final ShowAdCallback callback;

    TraxnetShowListener(TraxnetAdProvider provider, ShowAdCallback callback, FenteNexAdItem adItem) {
        this.callback = callback;
    }

    @Override
    public void onOpened(TraxnetAd ad) {
        callback.onAdOpened();
    }
}
