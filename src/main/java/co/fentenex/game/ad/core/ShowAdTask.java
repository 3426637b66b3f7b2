/*
 * Defers showing a loaded FenteNexAdItem to the main thread. run() asks the given AdProvider to
 * show it on the saved activity, passing the ShowAdCallback that receives its open and close
 * events.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;

/**
 * Shows a loaded ad through its network, on the main thread.
 */
class ShowAdTask implements Runnable {
    private final FenteNexAdItem ad;
    private final AdProvider provider;
    private final Activity activity;
    private final ShowAdCallback callback;

    ShowAdTask(AdProviderManager manager, FenteNexAdItem ad, AdProvider provider, Activity activity, ShowAdCallback callback) {
        this.ad = ad;
        this.provider = provider;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        provider.showAd(activity, ad, callback);
    }
}
