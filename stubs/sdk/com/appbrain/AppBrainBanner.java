// Stand-in for the AppBrain SDK (com.appbrain): a banner view; requestAd fills or refuses as its ad
// id says (standin.adnetwork.Script), and a filled banner shows a text of 320x50 dp. Without
// AppBrain started it is refused.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.adnetwork.Script;

public class AppBrainBanner extends FrameLayout {
    private AdId adId;
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setAdId(AdId adId) {
        this.adId = adId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        if (!AppBrain.isInitialized()) {
            Script.later(() -> listener.onAdRequestDone(false));
            return;
        }
        Script.load(adId.id(), new Script.LoadOutcome() {
            @Override
            public void fill() {
                float density = getResources().getDisplayMetrics().density;
                TextView content = new TextView(getContext());
                content.setText("AppBrain banner " + adId.id());
                addView(content, new LayoutParams(Math.round(320 * density), Math.round(50 * density)));
                listener.onAdRequestDone(true);
            }

            @Override
            public void noFill() {
                listener.onAdRequestDone(false);
            }

            @Override
            public void noNetwork() {
                listener.onAdRequestDone(false);
            }

            @Override
            public void error(String message) {
                listener.onAdRequestDone(false);
            }
        });
    }
}
