/*
 * Events of a shown ad: opened, closed with a skipped flag, an error code and message, and a
 * reward string; WrapperAdManager sends codes 103 and 105.
 */
package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.NoProguard;

public interface AbrShowAdCallback extends NoProguard {
    void onAdOpened();
    void onAdClosed(boolean skipped);
    void onError( int errorCode, String errorMessage);
    void onReward(FenteNexAdItem ad, String reward);
}
