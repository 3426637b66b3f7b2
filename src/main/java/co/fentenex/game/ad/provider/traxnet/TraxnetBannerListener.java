/*
 * Forwards the outcome of a Traxnet banner request to the banner callback for one prepared view. A
 * filled request hands on the view stored at construction, and the no-ad and no-network events map
 * one to one. An error arrives as a message without a code, so it is logged with the provider zone
 * id and reported as 0.
 */
package co.fentenex.game.ad.provider.traxnet;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import ee.traxnet.sdk.bannerads.TraxnetBannerView;
import ee.traxnet.sdk.bannerads.TraxnetBannerViewEventListener;

/**
 * Hands the filled banner view on, and the no-ad and no-network outcomes; an error fails with 0.
 */
class TraxnetBannerListener implements TraxnetBannerViewEventListener {
    private static final String TAG = "TraxnetAdProvider";
    private final BannerRequestCallback callback;
    private final ZoneProviderInfo zoneProviderInfo;
    private final TraxnetBannerView bannerView;

    TraxnetBannerListener(TraxnetAdProvider provider, BannerRequestCallback callback, ZoneProviderInfo zoneProviderInfo, TraxnetBannerView bannerView) {
        this.callback = callback;
        this.zoneProviderInfo = zoneProviderInfo;
        this.bannerView = bannerView;
    }

    @Override
    public void onRequestFilled() {
        // The event has no arguments, so the view kept from construction is what reaches the
        // callback.
        callback.onSuccess(bannerView);
    }

    @Override
    public void onNoAdAvailable() {
        callback.onNoAdAvailable();
    }

    @Override
    public void onNoNetwork() {
        callback.onNoNetwork();
    }

    @Override
    public void onError(String message) {
        // The zone id is kept only so this log line can name the zone that failed.
        LogHelper.debug(TAG, "loading traxnet banner error: " + message + " zone id: " + zoneProviderInfo.getProviderZoneId());
        callback.onError(0);
    }

    @Override
    public void onHideBannerView() {
    }
}
