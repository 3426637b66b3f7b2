// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an interstitial, loaded and shown
// once as its ad unit id says (standin.adnetwork.Script).
package com.google.android.gms.ads;

import android.content.Context;

import standin.adnetwork.Script;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, code -> listener.onAdFailedToLoad(code));
    }

    /** Shows a loaded ad; anything else is ignored, as the SDK does. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Script.show(adUnitId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onAdOpened();
            }

            @Override
            public void closed(boolean completed) {
                listener.onAdClosed();
            }

            @Override
            public void failed(String message) {
                listener.onAdClosed();
            }
        });
    }
}
