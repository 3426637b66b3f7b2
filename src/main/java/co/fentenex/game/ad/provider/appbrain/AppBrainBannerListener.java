/*
 * Adapts AppBrain's banner request result to the mediation's banner callback. On success it passes
 * on the view the listener was built with, not anything taken from the event.
 */
package co.fentenex.game.ad.provider.appbrain;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;

/**
 * Hands the banner view on when its request found an ad; otherwise there is no ad.
 */
class AppBrainBannerListener implements BannerListener {
    private final BannerRequestCallback callback;
    private final AppBrainBanner adView;

    AppBrainBannerListener(AppBrainAdProvider provider, BannerRequestCallback callback, AppBrainBanner adView, ZoneProviderInfo zoneProviderInfo) {
        this.callback = callback;
        this.adView = adView;
    }

    @Override
    public void onAdRequestDone(boolean hasAd) {
        // The event carries only a flag, so the view has to be kept from construction, and no
        // error code reaches the callback.
        if (hasAd) {
            callback.onSuccess(adView);
        } else {
            callback.onNoAdAvailable();
        }
    }

    @Override
    public void onClick() {
    }
}
