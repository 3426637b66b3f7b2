/*
 * Carries one banner request to the main thread. It is built with the provider, activity, ad type,
 * zone and BannerRequestCallback, and run() passes them unchanged to AdProvider.loadBanner, so the
 * view is made there.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

/**
 * Asks one network for a banner, on the main thread where banner views must be made.
 */
class BannerRequestTask implements Runnable {
    private final AdProvider provider;
    private final Activity activity;
    private final String adType;
    private final ZoneProviderInfo zone;
    private final BannerRequestCallback callback;

    BannerRequestTask(AdProviderManager manager, AdProvider provider, Activity activity, String adType, ZoneProviderInfo zone, BannerRequestCallback callback) {
        this.provider = provider;
        this.activity = activity;
        this.adType = adType;
        this.zone = zone;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Starts only when the posted Runnable runs, so the request begins after any work already
        // queued on that thread.
        provider.loadBanner(activity, adType, zone, callback);
    }
}
