// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.nativeads): told when a bound native banner is
// clicked.
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.NoProguard;

public interface TapsellNativeBannerAdListener extends NoProguard {
    void onAdClicked(TapsellNativeBanner banner);
}
