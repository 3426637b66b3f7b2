/*
 * Maps Vungle's load callbacks for a placement to the request callback. On success no placement id
 * is passed to RequestAdResult.make(). An error is logged with the placement id and the cause's
 * message before the request fails.
 */
package co.fentenex.game.ad.provider.vungle;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.helper.LogHelper;

import com.vungle.warren.LoadAdCallback;

/**
 * A loaded placement is the load result; Vungle keeps the ad itself. A failure fails with 0.
 */
class LoadAdListener implements LoadAdCallback {
    private static final String TAG = "VungleAdProvider";
    private final AdRequestCallback callback;

    LoadAdListener(VungleAdProvider provider, AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoad(String placementId) {
        callback.onSuccess(RequestAdResult.make());
    }

    @Override
    public void onError(String placementId, Throwable cause) {
        LogHelper.debug(TAG, "Vungle: " + placementId + " did not load: " + cause.getMessage());
        callback.onFailed(0);
    }
}
