/*
 * Wraps one network's full-screen load in a Runnable so AdProviderManager can post it to the main
 * thread. run() calls AdProvider.loadAd with the activity, ad type, zone and AdRequestCallback
 * saved at construction.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

/**
 * Asks one network for a full-screen ad, on the main thread where AdProviderManager runs it.
 */
class AdRequestTask implements Runnable {
    private final AdProvider provider;
    private final Activity activity;
    private final String adType;
    private final ZoneProviderInfo zone;
    private final AdRequestCallback callback;

    AdRequestTask(AdProviderManager manager, AdProvider provider, Activity activity, String adType, ZoneProviderInfo zone, AdRequestCallback callback) {
        this.provider = provider;
        this.activity = activity;
        this.adType = adType;
        this.zone = zone;
        this.callback = callback;
    }

    @Override
    public void run() {
        provider.loadAd(activity, adType, zone, callback);
    }
}
