/*
 * Single-method listener that receives an ad item and a ctaUrl string once a reward is ready.
 */
package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.NoProguard;

/**
 * Registered through FenteNexAd.registerRewardCallback after initialization.
 */
public interface AbrRewardCallback extends NoProguard {
    void onRewardReady(FenteNexAdItem fenteNexAdItem, String ctaUrl);
}
