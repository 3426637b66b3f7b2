/*
 * Plugs the Chartboost SDK into the AdProvider interface, using a single CBDelegate that receives
 * every SDK event. initialize stores the response and starts the SDK with that delegate. loadAd
 * and showAd use the item's provider zone id as the Chartboost location. If an ad is already
 * cached, they answer right away. Otherwise they leave the callback with the delegate, which
 * completes it when the matching SDK event arrives. Only the "Interstitial" and "RewardedVideo"
 * types are handled, so other types get no callback. Banner requests are refused.
 */
package co.fentenex.game.ad.provider.chartboost;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdAndCallback;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class ChartboostAdProvider extends AdProvider {
    private static final String TAG = "ChartboostAdProvider";
    public static final String PROVIDER_NAME = "Chartboost";

    public static final String[] REQUIRED_CLASSES = new String[] {
            "com.chartboost.sdk.Chartboost"
    };
    private CBDelegate delegate;

    public ChartboostAdProvider() {
        // This is the instance passed to Chartboost.setDelegate, so the callbacks registered here
        // and the SDK events meet in the same maps.
        delegate = new CBDelegate();
    }

    @Override
    public void showAd(Activity activity, FenteNexAdItem adItem, ShowAdCallback callback) {
        Log.d(TAG, "showAd");
        String type = adItem.getType();
        String location = adItem.getProviderInfo().getProviderZoneId();
        if (type.equals("Interstitial")) {
            if (Chartboost.hasInterstitial(location)) {
                // Registered before showInterstitial, so the display and close events can find
                // this item's callback.
                delegate.setShowCallback(location, new AdAndCallback(adItem, callback));
                Log.d(TAG, "showing interstital ad");
                Chartboost.showInterstitial(location);
            } else {
                // No cached ad, so the caller gets an error right away and nothing is registered
                // with the delegate.
                callback.onError(0, "Ad not ready!");
            }
        }
        else if (type.equals("RewardedVideo")) {
            if (Chartboost.hasRewardedVideo(location)) {
                delegate.setShowCallback(location, new AdAndCallback(adItem, callback));
                Chartboost.showRewardedVideo(location);
            } else {
                callback.onError(0, "Ad not ready!");
            }
        }
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse response) {
        synchronized (this) {
            setProviderResponse(response);

            // Returns once the delegate has seen didInitialize, after the new response has already
            // been stored.
            if (isAvailable())
                return;

            try {
                // The APP_SIGNATURE option falls back to null when the response does not carry it.
                Chartboost.startWithAppId(activity, response.getKey(), response.getOption("APP_SIGNATURE", null));
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.setDelegate(delegate);
                // With auto-caching on, the SDK can send further cache events for a location; the
                // delegate ignores them once the pending callback has been removed.
                Chartboost.setAutoCacheAds(true);
                // Forwards the activity's create, start and resume lifecycle steps to the SDK in
                // that order.
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String type, ZoneProviderInfo providerInfo, AdRequestCallback callback) {
        String location = providerInfo.getProviderZoneId();
        if (type.equals("Interstitial")) {
            if (Chartboost.hasInterstitial(location)) {
                Log.d(TAG, "requestAd: AD READY");
                // Answers at once from the cache and registers nothing.
                callback.onSuccess(RequestAdResult.make());
            } else {
                // Otherwise caching is requested, and the delegate resolves the callback on the
                // matching cache or load-failure event.
                Chartboost.cacheInterstitial(location);
                Log.d(TAG, "requestAd: CACHED");
                delegate.setRequestCallback(location, callback);
            }
        } else if (type.equals("RewardedVideo")) {
            if (Chartboost.hasRewardedVideo(location))
                callback.onSuccess(RequestAdResult.make());
            else {
                Chartboost.cacheRewardedVideo(location);
                delegate.setRequestCallback(location, callback);
            }
        }
    }

    @Override
    public void loadBanner(Activity activity, String type, ZoneProviderInfo providerInfo, final BannerRequestCallback bannerCallback) {
        LogHelper.debug(TAG, "ChartBoost: chartboost does not support banner ad");
        // Fails immediately with code 102.
        bannerCallback.onError(102);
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
        return delegate.isInitialized();
    }
}
