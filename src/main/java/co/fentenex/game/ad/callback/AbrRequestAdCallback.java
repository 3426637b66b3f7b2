/*
 * Outcome of an ad request: onAdReady hands over the loaded item, onError a code and message;
 * WrapperAdManager sends code 105 when no zone mapping exists.
 */
package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.NoProguard;

public interface AbrRequestAdCallback extends AdCallback, NoProguard {
    void onAdReady(FenteNexAdItem fenteNexAdItem);
    void onError(int errorCode, String errorMessage);
}
