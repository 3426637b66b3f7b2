/*
 * Native banner listener that receives the loaded ad object on success, or just an integer error
 * code on failure.
 */
package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;

public interface AbrNativeBannerListener extends AdCallback {
    void onSuccess(FenteNexNativeBannerAd fenteNexNativeBannerAd);
    void onError(int errorCode);
}
