/*
 * Answer to a native banner load: the ad, an error code, or inherited failures.
 */
package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;

public interface NativeBannerRequestCallback extends AdCallback {
    void onSuccess(FenteNexNativeBannerAd fenteNexNativeBannerAd);

    void onError(int errorCode);
}
