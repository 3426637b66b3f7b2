/*
 * Receives AdColony's answer to one request and translates it for the mediation's
 * AdRequestCallback. A fill becomes an AdColonyAdResult passed to onSuccess. No fill is logged
 * with the ad type and the provider zone id, then reported through onFailed.
 */
package co.fentenex.game.ad.provider.adcolony;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

/**
 * Hands a filled AdColony interstitial on as the load result; a refused request fails with 0.
 */
class AdColonyInterstitialRequestListener extends AdColonyInterstitialListener {
    private static final String TAG = "AdColonyAdProvider";
    private final ZoneProviderInfo zoneProviderInfo;
    private final String adType;
    private final AdRequestCallback callback;

    AdColonyInterstitialRequestListener(AdColonyAdProvider provider, ZoneProviderInfo zoneProviderInfo, String adType, AdRequestCallback callback) {
        this.zoneProviderInfo = zoneProviderInfo;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // The ad is only wrapped here, and showing it is a separate later step.
        callback.onSuccess(new AdColonyAdResult(ad));
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        LogHelper.debug(TAG, "AdColony: no " + adType + " for zone " + zoneProviderInfo.getProviderZoneId());
        // 0 is the code this listener gives for no fill, while the AdMob load listeners pass their
        // own codes through the same onFailed.
        callback.onFailed(0);
    }
}
