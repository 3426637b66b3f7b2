// Stand-in for the MoPub SDK (com.mopub.mobileads): a banner view; loadAd fills or refuses as the ad
// unit id says (standin.adnetwork.Script), and a filled banner shows a text of 320x50 dp.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MoPubErrorCode.load(adUnitId, () -> {
            float density = getResources().getDisplayMetrics().density;
            TextView content = new TextView(getContext());
            content.setText("MoPub banner " + adUnitId);
            addView(content, new LayoutParams(Math.round(320 * density), Math.round(50 * density)));
            listener.onBannerLoaded(this);
        }, error -> listener.onBannerFailed(this, error));
    }
}
