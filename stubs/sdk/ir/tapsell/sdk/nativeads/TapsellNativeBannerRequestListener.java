// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.nativeads): the answer to
// TapsellNativeBannerManager.getAd.
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.NoProguard;

public interface TapsellNativeBannerRequestListener extends NoProguard {
    void onAdAvailable(TapsellNativeBanner banner);

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String message);
}
