/*
 * Listens only to the load phase of an AppBrain interstitial. onAdLoaded wraps the builder it was
 * constructed with into the request result. A failure logs the error with the provider zone id
 * before failing the request, and the presentation and click events are left empty.
 */
package co.fentenex.game.ad.provider.appbrain;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

/**
 * Hands the preloaded builder on as the load result; a failed preload fails with 0.
 */
class AppBrainInterstitialLoadListener implements InterstitialListener {
    private static final String TAG = "AppBrainAdProvider";
    private final ZoneProviderInfo zoneDetail;
    private final AdRequestCallback callback;
    private final InterstitialBuilder builder;

    AppBrainInterstitialLoadListener(AppBrainAdProvider provider, ZoneProviderInfo zoneDetail, AdRequestCallback callback, InterstitialBuilder builder) {
        this.zoneDetail = zoneDetail;
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onAdLoaded() {
        // The result holds the builder rather than an ad object, since onAdLoaded itself receives
        // nothing to pass on.
        callback.onSuccess(new AppBrainInterstitialRequestAdResult(builder));
    }

    @Override
    public void onAdFailedToLoad(InterstitialError error) {
        LogHelper.debug(TAG, "AppBrain: " + error + " for " + zoneDetail.getProviderZoneId());
        callback.onFailed(0);
    }

    @Override
    public void onPresented() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onDismissed(boolean isAdClicked) {
    }
}
