// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.bannerads): a banner view, which requests its
// ad as soon as it is made and tells the listener set on it. Fills or refuses as the zone id says
// (standin.adnetwork.Script); a filled banner shows a text of its type's size.
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.Tapsell;
import standin.adnetwork.Script;

public class TapsellBannerView extends FrameLayout implements NoProguard {
    private final TapsellBannerType type;
    private final String zoneId;
    private TapsellBannerViewEventListener listener;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        this.type = type;
        this.zoneId = zoneId;
        request();
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        this.listener = listener;
    }

    private void request() {
        if (Tapsell.getAppKey() == null) {
            Script.later(() -> {
                if (listener != null) listener.onError("Tapsell is not initialized");
            });
            return;
        }
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                showBanner();
                if (listener != null) listener.onRequestFilled();
            }

            @Override
            public void noFill() {
                if (listener != null) listener.onNoAdAvailable();
            }

            @Override
            public void noNetwork() {
                if (listener != null) listener.onNoNetwork();
            }

            @Override
            public void error(String message) {
                if (listener != null) listener.onError(message);
            }
        });
    }

    private void showBanner() {
        float density = getResources().getDisplayMetrics().density;
        TextView content = new TextView(getContext());
        content.setText("Tapsell banner " + zoneId);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(content, new LayoutParams(Math.round(type.getWidthDp() * density), Math.round(type.getHeightDp() * density)));
    }
}
