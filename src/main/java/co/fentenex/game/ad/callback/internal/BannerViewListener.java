package co.fentenex.game.ad.callback.internal;

import android.view.View;

/**
 * Receives the outcome of a banner zone's waterfall: the filled banner's view, or the code that
 * ended the request (0 no ad config, 1 unknown zone, 2 already loading), besides the shared
 * no-ad and no-network cases.
 */
public interface BannerViewListener extends AdCallback {
    void onRequestFilled(View view);

    void onError(int errorCode);
}
