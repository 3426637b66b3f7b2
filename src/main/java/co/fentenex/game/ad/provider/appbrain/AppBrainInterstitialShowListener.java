/*
 * Maps AppBrain interstitial presentation events to ShowAdCallback for one ad item: onPresented
 * reports the open and onDismissed the close. The load and click events are ignored.
 */
package co.fentenex.game.ad.provider.appbrain;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import com.appbrain.InterstitialListener;

/**
 * Reports a shown interstitial's open and close; an interstitial has no reward condition, so its
 * close counts as completed.
 */
class AppBrainInterstitialShowListener implements InterstitialListener {
    private final ShowAdCallback callback;
    private final FenteNexAdItem adItem;

    AppBrainInterstitialShowListener(AppBrainAdProvider provider, ShowAdCallback callback, FenteNexAdItem adItem) {
        this.callback = callback;
        this.adItem = adItem;
    }

    @Override
    public void onPresented() {
        callback.onAdOpened();
    }

    @Override
    public void onDismissed(boolean isAdClicked) {
        // The clicked flag is dropped and completed is true for every dismissal, so the callback
        // cannot tell a clicked close from an unclicked one.
        callback.onAdClosed(adItem, true);
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(InterstitialError error) {
    }

    @Override
    public void onClick() {
    }
}
