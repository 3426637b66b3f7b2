// Stand-in for the AppBrain SDK (com.appbrain): an interstitial, preloaded and shown once, as its
// ad id says (standin.adnetwork.Script). Without AppBrain started it is refused.
package com.appbrain;

import android.content.Context;

import standin.adnetwork.Script;

public final class InterstitialBuilder {
    private AdId adId;
    private InterstitialListener listener;
    private boolean loaded;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        if (!AppBrain.isInitialized()) {
            Script.later(() -> listener.onAdFailedToLoad(InterstitialListener.InterstitialError.ERROR));
            return this;
        }
        Script.load(adId.id(), new Script.LoadOutcome() {
            @Override
            public void fill() {
                loaded = true;
                listener.onAdLoaded();
            }

            @Override
            public void noFill() {
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
            }

            @Override
            public void noNetwork() {
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.ERROR);
            }

            @Override
            public void error(String message) {
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.ERROR);
            }
        });
        return this;
    }

    /** False when nothing is loaded. */
    public boolean show(Context context) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Script.show(adId.id(), new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onPresented();
            }

            @Override
            public void closed(boolean completed) {
                // Always reports the ad as not clicked, and nothing here ever calls onClick,
                // whereas the AppBrain SDK tells its listener about clicks.
                listener.onDismissed(false);
            }

            @Override
            public void failed(String message) {
                listener.onDismissed(false);
            }
        });
        return true;
    }
}
