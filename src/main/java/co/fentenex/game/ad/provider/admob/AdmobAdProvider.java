/*
 * Adapts the Google Mobile Ads SDK to the shared AdProvider contract for interstitials, rewarded
 * videos and banners. initialize stores the provider response and starts the SDK once, under the
 * object's lock, and isAvailable reports whether that start succeeded. loadAd and loadBanner turn
 * the zone id into an ad unit id, build a plain ad request and attach a listener that reports the
 * outcome to the caller's callback. showAd picks a helper by the cached item's type; the helper
 * unwraps the matching result holder, swaps in a show listener and plays the ad.
 */
package co.fentenex.game.ad.provider.admob;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobAdProvider extends AdProvider {
    private static final String TAG = "AdmobAdProvider";
    public static final String PROVIDER_NAME = "AdMob";
    public static final String[] SDK_CLASS_NAMES = {
            "com.google.android.gms.ads.MobileAds",
            "com.google.android.gms.ads.InterstitialAd",
            "com.google.android.gms.ads.AdView",
            "com.google.android.gms.ads.AdSize",
            "com.google.android.gms.ads.AdListener",
            "com.google.android.gms.ads.AdRequest",
            "com.google.android.gms.ads.reward.RewardItem",
            "com.google.android.gms.ads.reward.RewardedVideoAd",
            "com.google.android.gms.ads.reward.RewardedVideoAdListener",
    };

    private boolean initialized = false;

    /**
     * Accepts only the interstitial kind of result holder, so a rewarded-video holder or no result
     * gives error 1. The show listener replaces the load listener before show(), so display events
     * go to showAdCallback.
     */
    private void showInterstitial(FenteNexAdItem cachedAd, ShowAdCallback showAdCallback) {
        RequestAdResult requestAdResult = cachedAd.getRequestResult();
        if (requestAdResult == null || !(requestAdResult instanceof AdmobInterstitialRequestAdResult)) {
            showAdCallback.onError(1, "bad ad info");
            return;
        }
        InterstitialAd interstitialAd = ((AdmobInterstitialRequestAdResult) requestAdResult).getInterstitialAd();
        interstitialAd.setAdListener(new AdmobInterstitialShowListener(this, showAdCallback, cachedAd));
        interstitialAd.show();
    }

    /**
     * Same steps as showInterstitial for rewarded video: check the holder type, replace the load
     * listener with a show listener, then show.
     */
    private void showRewardedVideo(FenteNexAdItem cachedAd, ShowAdCallback showAdCallback) {
        RequestAdResult requestAdResult = cachedAd.getRequestResult();
        if (requestAdResult == null || !(requestAdResult instanceof AdmobRewardedVideoRequestAdResult)) {
            showAdCallback.onError(1, "bad ad info");
            return;
        }
        RewardedVideoAd rewardedAd = ((AdmobRewardedVideoRequestAdResult) requestAdResult).getRewardedVideoAd();
        rewardedAd.setRewardedVideoAdListener(new AdmobRewardedVideoShowListener(this, showAdCallback, cachedAd));
        rewardedAd.show();
    }

    @Override
    public void showAd(final Activity activity, final FenteNexAdItem cachedAd, final ShowAdCallback showAdCallback) {
        // Types are compared exactly and case-sensitively; any type other than "Interstitial" or
        // "RewardedVideo" returns without calling showAdCallback.
        String adType = cachedAd.getType();
        if (adType.equals("Interstitial")) {
            showInterstitial(cachedAd, showAdCallback);
        } else if (adType.equals("RewardedVideo")) {
            showRewardedVideo(cachedAd, showAdCallback);
        }
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse providerResponse) {
        // The response is stored even when the SDK is already started, so later code sees the
        // newest key and options.
        setProviderResponse(providerResponse);
        // Locking on this makes checking and setting initialized one step, so concurrent calls
        // start the SDK at most once.
        synchronized (this) {
            if (initialized) return;
            try {
                MobileAds.initialize(activity, providerResponse.getKey());
                initialized = true;
            } catch (Exception ignore){
                initialized = false;
            }
        }
    }

    @Override
    public void loadAd(final Activity activity, final String adType, ZoneProviderInfo zoneDetail, final AdRequestCallback adRequestCallback) {
        // Every underscore in the zone id becomes a slash, e.g. "123_456" becomes the unit id
        // "123/456".
        String unitId = zoneDetail.getProviderZoneId().replace("_", "/");
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (adType.equals("Interstitial")) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdmobInterstitialLoadListener(this, adRequestCallback, interstitialAd));
            interstitialAd.loadAd(adRequest);
        } else {
            // The rewarded video object comes from MobileAds instead of being constructed here,
            // and each load replaces its listener.
            RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardedVideoLoadListener(this, adRequestCallback, rewardedVideoAd));
            rewardedVideoAd.loadAd(unitId, adRequest);
        }
    }

    @Override
    public void loadBanner(final Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, BannerRequestCallback bannerRequestCallback) {
        String unitId = zoneProviderInfo.getProviderZoneId().replace("_", "/");
        Log.d(TAG, "Admob: unitId is : " + unitId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = new AdView(activity);
        // The banner size comes from the options adsize-1 and adsize-2. The defaults are AdSize's
        // full width and auto height values.
        int width = zoneProviderInfo.getOptionInt("adsize-1", AdSize.FULL_WIDTH);
        int height = zoneProviderInfo.getOptionInt("adsize-2", AdSize.AUTO_HEIGHT);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdmobBannerListener(this, bannerRequestCallback, adView));
        adView.loadAd(adRequest);
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        // A null response is ignored so the last stored one stays in effect; it takes the same
        // lock as initialize.
        synchronized (this) {
            if (providerResponse != null) {
                setProviderResponse(providerResponse);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // True only after MobileAds.initialize returned without throwing.
        return initialized;
    }
}
