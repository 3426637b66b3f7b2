// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.nativeads): an inflated native banner template
// (added to the builder's parent view) and the ids of its parts.
package ir.tapsell.sdk.nativeads;

import android.view.View;

import ir.tapsell.sdk.NoProguard;

public class TapsellNativeBannerViewManager implements NoProguard {
    final View root;
    final int logoId;
    final int ctaButtonId;
    final int titleId;
    final int sponsoredId;
    final int descriptionId;
    final int bannerId;
    final int clickableViewId;

    TapsellNativeBannerViewManager(View root, int logoId, int ctaButtonId, int titleId, int sponsoredId,
                                   int descriptionId, int bannerId, int clickableViewId) {
        this.root = root;
        this.logoId = logoId;
        this.ctaButtonId = ctaButtonId;
        this.titleId = titleId;
        this.sponsoredId = sponsoredId;
        this.descriptionId = descriptionId;
        this.bannerId = bannerId;
        this.clickableViewId = clickableViewId;
    }
}
