// Stand-in for the MoPub SDK (com.mopub.mobileads): an interstitial of an ad unit, loaded and shown
// once as its id says (standin.adnetwork.Script). Its listener's methods keep the SDK's obfuscated
// names: c loaded, d shown, b dismissed, a clicked (never sent here).
package com.mopub.mobileads;

import android.app.Activity;

import standin.adnetwork.Script;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void a(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void b(MoPubInterstitial interstitial);

        void c(MoPubInterstitial interstitial);

        void d(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MoPubErrorCode.load(adUnitId, () -> {
            ready = true;
            listener.c(this);
        }, error -> listener.onInterstitialFailed(this, error));
    }

    public boolean isReady() {
        return ready;
    }

    /** False when nothing is ready. */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        Script.show(adUnitId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.d(MoPubInterstitial.this);
            }

            @Override
            public void closed(boolean completed) {
                listener.b(MoPubInterstitial.this);
            }

            @Override
            public void failed(String message) {
                listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        });
        return true;
    }
}
