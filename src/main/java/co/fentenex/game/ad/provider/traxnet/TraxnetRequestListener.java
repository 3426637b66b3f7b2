/*
 * Adapts Traxnet's ad request events to the mediation's AdRequestCallback and wraps an available
 * ad in a TraxnetRequestAdResult. Every failure goes through onFailed, so callers can tell the
 * cases apart only by the code: -100 means no network, and 0 covers both no ad and an error, whose
 * message is only logged.
 */
package co.fentenex.game.ad.provider.traxnet;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.calnovik.game.core.helper.LogHelper;

import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdRequestListener;

/**
 * Hands the filled ad on as the load result. No network is the mediation's -100; no ad and errors
 * fail with 0.
 */
class TraxnetRequestListener extends TraxnetAdRequestListener {
    private static final String TAG = "TraxnetAdProvider";
    private final AdRequestCallback callback;

    TraxnetRequestListener(TraxnetAdProvider provider, AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdAvailable(TraxnetAd ad) {
        callback.onSuccess(new TraxnetRequestAdResult(ad));
    }

    @Override
    public void onNoAdAvailable() {
        callback.onFailed(0);
    }

    @Override
    public void onNoNetwork() {
        callback.onFailed(-100);
    }

    @Override
    public void onError(String message) {
        LogHelper.debug(TAG, "loading traxnet ad error: " + message);
        callback.onFailed(0);
    }
}
