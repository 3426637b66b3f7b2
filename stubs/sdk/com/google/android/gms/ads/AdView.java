// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view; loadAd fills or
// refuses as the ad unit id says (standin.adnetwork.Script), and a filled banner shows a text of
// its size (full width: the parent's; automatic height: 50 dp).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, () -> {
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() == AdSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.getWidth() * density);
            int height = Math.round((adSize.getHeight() == AdSize.AUTO_HEIGHT ? 50 : adSize.getHeight()) * density);
            TextView content = new TextView(getContext());
            content.setText("AdMob banner " + adUnitId);
            addView(content, new LayoutParams(width, height));
            listener.onAdLoaded();
        }, code -> listener.onAdFailedToLoad(code));
    }
}
