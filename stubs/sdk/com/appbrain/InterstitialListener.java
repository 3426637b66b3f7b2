// Stand-in for the AppBrain SDK (com.appbrain): the events of an interstitial.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL, ERROR }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean isAdClicked);
}
