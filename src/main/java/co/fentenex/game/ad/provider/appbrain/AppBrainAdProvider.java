/*
 * Adapts the AppBrain SDK to the shared AdProvider contract for interstitials and banners.
 * initialize only stores the provider response and marks the provider available, without calling
 * the SDK. loadAd preloads an interstitial for the zone through an InterstitialBuilder whose
 * listener reports the result. showAd takes that builder back from the cached item, swaps in a
 * show listener and shows it. Other ad types fail at load time, and loadBanner requests an
 * AppBrain banner view for the zone.
 */
package co.fentenex.game.ad.provider.appbrain;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;

/**
 * this class shows interstitial ad using appbrain
 */

public class AppBrainAdProvider extends AdProvider {
    private static final String TAG = "AppBrainAdProvider";
    public static final String PROVIDER_NAME = "AppBrain";
    public static final String[] SDK_CLASS_NAMES = {
            "com.appbrain.AppBrain",
            "com.appbrain.InterstitialBuilder",
    };

    private boolean initialized = false;

    @Override
    public void showAd(final Activity activity, final FenteNexAdItem cachedAd, final ShowAdCallback showAdCallback) {
        // Anything other than an AppBrain interstitial result is reported here as error 0.
        if (cachedAd.getRequestResult() != null && cachedAd.getRequestResult() instanceof AppBrainInterstitialRequestAdResult) {
            InterstitialBuilder builder = ((AppBrainInterstitialRequestAdResult) cachedAd.getRequestResult()).getInterstitialBuilder();
            // The preloaded builder is reused, and the show listener replaces the load listener so
            // display events reach showAdCallback.
            builder.setListener(new AppBrainInterstitialShowListener(this, showAdCallback, cachedAd));
            builder.show(activity);
        } else
            showAdCallback.onError(0, "bad ad");
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse providerResponse) {
        setProviderResponse(providerResponse);
        initialized = true;
    }

    @Override
    public void loadAd(final Activity activity, final String adType, ZoneProviderInfo zoneDetail, final AdRequestCallback adRequestCallback) {
        // Only the exact string "Interstitial" is accepted; other types get code 103 before any
        // SDK call.
        if (!adType.equals("Interstitial")) {
            adRequestCallback.onFailed(103);
            LogHelper.debug(TAG, "AppBrain: appBrain does not support " + adType);
            return;
        }
        final InterstitialBuilder builder = InterstitialBuilder.create();
        // The zone id becomes a custom AdId, and the load listener is given the zone details, the
        // callback and this same builder before preloading starts.
        builder.setAdId(AdId.custom(zoneDetail.getProviderZoneId()))
                .setListener(new AppBrainInterstitialLoadListener(this, zoneDetail, adRequestCallback, builder)).preload(activity);

    }

    @Override
    public void loadBanner(final Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, BannerRequestCallback bannerRequestCallback) {
        AppBrainBanner adView = new AppBrainBanner(activity);
        adView.setAdId(AdId.custom(zoneProviderInfo.getProviderZoneId()));
        adView.setBannerListener(new AppBrainBannerListener(this, bannerRequestCallback, adView, zoneProviderInfo));
        adView.requestAd();
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        synchronized (this) {
            // A null response is ignored, so the last stored one stays in effect.
            if (providerResponse != null) {
                setProviderResponse(providerResponse);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return initialized;
    }
}
