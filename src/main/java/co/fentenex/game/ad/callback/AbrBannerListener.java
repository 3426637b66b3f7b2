/*
 * Banner listener reporting either a filled request or a failure carrying only an integer code.
 */
package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.callback.internal.AdCallback;
import co.calnovik.game.core.NoProguard;

public interface AbrBannerListener extends AdCallback, NoProguard {
    void onRequestFilled();
    void onError(int errorCode);
}
