// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.bannerads): a banner view's events.
package ir.tapsell.sdk.bannerads;

import ir.tapsell.sdk.NoProguard;

public interface TapsellBannerViewEventListener extends NoProguard {
    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String message);

    void onRequestFilled();

    void onHideBannerView();
}
