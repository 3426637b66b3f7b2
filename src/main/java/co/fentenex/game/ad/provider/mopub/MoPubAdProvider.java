/*
 * Plugs the MoPub SDK into the AdProvider interface. An interstitial load creates a fresh
 * MoPubInterstitial with a load listener. showAd takes that same instance back from the item's
 * MoPubInterstitialRequestAdResult and swaps in a show listener. MoPub has one global
 * rewarded-video listener, so loads are tracked by ad unit in rewardedRequests behind a shared
 * request listener. showAd replaces that listener with one bound to the shown item. Each banner
 * request gets a new MoPubView. Availability mirrors MoPub.isSdkInitialized.
 */
package co.fentenex.game.ad.provider.mopub;

import android.app.Activity;
import android.os.Build;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdAndCallback;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.provider.mopub.listener.MoPubRequestRewardedVideoAdListener;
import co.fentenex.game.ad.provider.mopub.listener.MoPubShowInterstitialAdListener;
import co.fentenex.game.ad.provider.mopub.listener.MoPubShowRewardedVideoAdListener;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MoPubAdProvider extends AdProvider {
    private static final String TAG = "MoPubAdProvider";
    public static final String PROVIDER_NAME = "MoPub";

    public static final String[] REQUIRED_CLASSES = new String[] {
            "com.mopub.common.MoPub",
            "com.mopub.common.SdkConfiguration",
            "com.mopub.mobileads.DefaultBannerAdListener",
            "com.mopub.mobileads.DefaultInterstitialAdListener",
            "com.mopub.mobileads.MoPubInterstitial",
            "com.mopub.mobileads.MoPubRewardedVideos",
            "com.mopub.mobileads.MoPubView",
    };

    // Rewarded-video loads in flight by ad unit, since MoPub has one listener for all of them.
    private final Map<String, AdRequestCallback> rewardedRequests = new ConcurrentHashMap<>();

    @Override
    public void showAd(Activity activity, FenteNexAdItem adItem, ShowAdCallback callback) {
        String type = adItem.getType();
        String location = adItem.getProviderInfo().getProviderZoneId();
        if (type.equals("Interstitial")) {
            // The cast requires the item's request result to be a
            // MoPubInterstitialRequestAdResult; any other result type throws ClassCastException
            // here.
            MoPubInterstitial interstitial = ((MoPubInterstitialRequestAdResult) adItem.getRequestResult()).getInterstitial();
            if (interstitial.isReady()) {
                // The show listener replaces the load listener, so open and close reach this call's
                // callback.
                interstitial.setInterstitialAdListener(new MoPubShowInterstitialAdListener(new AdAndCallback(adItem, callback)));
                interstitial.show();
            } else {
                callback.onError(0, "Mopub ad not ready!");
            }
        } else if (type.equals("RewardedVideo")) {
            if (MoPubRewardedVideos.hasRewardedVideo(location)) {
                // Replaces the global rewarded-video listener, so later rewarded-video events go
                // to this item's callback until loadAd installs a request listener again.
                MoPubRewardedVideos.setRewardedVideoListener(new MoPubShowRewardedVideoAdListener(new AdAndCallback(adItem, callback)));
                MoPubRewardedVideos.showRewardedVideo(location);
            }
            else {
                callback.onError(0, "MoPub rewarded video not ready!");
            }
        }
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse response) {
        // The response is stored even when the SDK is already initialized or the device is too
        // old.
        setProviderResponse(response);

        if (MoPub.isSdkInitialized()) {
            return;
        }

        // Below Jelly Bean the SDK is never started, so isAvailable stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        synchronized(this) {
            try {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(response.getKey()).build();
                // Initialization finishes asynchronously through MoPubSdkInitListener, which is
                // given this provider.
                MoPub.initializeSdk(activity, sdkConfiguration, new MoPubSdkInitListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String type, ZoneProviderInfo providerInfo, AdRequestCallback callback) {
        String location = providerInfo.getProviderZoneId();
        if (type.equals("Interstitial")) {
            // A new interstitial for each load; its listener gets this provider and the caller's
            // callback.
            MoPubInterstitial moPubInterstitial = new MoPubInterstitial(activity, location);
            moPubInterstitial.setInterstitialAdListener(new MoPubInterstitialListener(this, callback));
            moPubInterstitial.load();
        } else {
            // A second load for the same ad unit replaces the earlier pending callback.
            rewardedRequests.put(location, callback);
            // Each call installs a new listener over the same shared map, so callbacks from
            // earlier loads that are still pending stay reachable.
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRequestRewardedVideoAdListener(rewardedRequests));
            MoPubRewardedVideos.loadRewardedVideo(location, new MediationSettings[0]);
        }
    }

    @Override
    public void loadBanner(Activity activity, String type, ZoneProviderInfo providerInfo, final BannerRequestCallback bannerCallback) {
        String location = providerInfo.getProviderZoneId();
        // A new view for each request; it is not attached to any layout here, and the ad unit id
        // is set before loadAd.
        MoPubView view = new MoPubView(activity);
        view.setBannerAdListener(new MoPubBannerListener(this, bannerCallback));
        view.setAdUnitId(location);
        view.loadAd();
    }

    @Override
    public void applyProviderResponse(AdProviderResponse response) {
        synchronized (this) {
            // A null response is ignored and the previous one is kept.
            if (response != null) {
                setProviderResponse(response);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return MoPub.isSdkInitialized();
    }
}
