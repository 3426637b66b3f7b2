// Stand-in for the Traxnet SDK (ee.traxnet.sdk.bannerads): a banner view, which requests its ad as
// soon as it is made and tells the listener set on it. Fills or refuses as the zone id says
// (standin.adnetwork.Script); a filled banner shows a text of its type's size.
package ee.traxnet.sdk.bannerads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.adnetwork.Script;

public class TraxnetBannerView extends FrameLayout {
    private TraxnetBannerViewEventListener listener;

    public TraxnetBannerView(Context context, final TraxnetBannerType type, final String zoneId) {
        super(context);
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                float density = getResources().getDisplayMetrics().density;
                TextView content = new TextView(getContext());
                content.setText("Traxnet banner " + zoneId);
                addView(content, new LayoutParams(Math.round(type.widthDp * density), Math.round(type.heightDp * density)));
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

    public void setEventListener(TraxnetBannerViewEventListener listener) {
        this.listener = listener;
    }
}
