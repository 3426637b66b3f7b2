/*
 * Defers one native-banner load to the main thread: run() calls AdProvider.loadNativeBanner with
 * the activity, zone and NativeBannerRequestCallback given at construction. Unlike the other
 * request tasks it carries no ad type, since the provider's native call takes none.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

/**
 * Asks one network for a native banner, on the main thread.
 */
class NativeBannerRequestTask implements Runnable {
    private final AdProvider provider;
    private final Activity activity;
    private final ZoneProviderInfo zone;
    private final NativeBannerRequestCallback callback;

    NativeBannerRequestTask(AdProviderManager manager, AdProvider provider, Activity activity, ZoneProviderInfo zone, NativeBannerRequestCallback callback) {
        this.provider = provider;
        this.activity = activity;
        this.zone = zone;
        this.callback = callback;
    }

    @Override
    public void run() {
        provider.loadNativeBanner(activity, zone, callback);
    }
}
