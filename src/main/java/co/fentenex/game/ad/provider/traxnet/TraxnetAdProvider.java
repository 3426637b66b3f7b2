/*
 * Connects the Traxnet SDK to the AdProvider flow. initialize starts the SDK once and registers a
 * single reward listener, while loadAd and loadBanner give the SDK listener objects built with
 * this provider. showAd stores the item and callback in adCallbacks under the Traxnet ad id before
 * showing. When the SDK reports a show finished, the reward listener looks that pair up by id,
 * reports close and reward, and removes the entry, so showAd must have run for an ad before its
 * finish event can be handled.
 */
package co.fentenex.game.ad.provider.traxnet;

import android.app.Activity;
import android.app.Application;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdAndCallback;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import ee.traxnet.sdk.Traxnet;
import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdRequestOptions;
import ee.traxnet.sdk.TraxnetConfiguration;
import ee.traxnet.sdk.TraxnetRewardListener;
import ee.traxnet.sdk.TraxnetShowOptions;
import ee.traxnet.sdk.bannerads.TraxnetBannerType;
import ee.traxnet.sdk.bannerads.TraxnetBannerView;

import java.util.HashMap;
import java.util.Map;

public class TraxnetAdProvider extends AdProvider {
    private static final String TAG_NAME = "TraxnetAdProvider";
    public static final String PROVIDER_NAME = "Traxnet";

    public static final String[] SDK_CLASSES = new String[]{
            "ee.traxnet.sdk.Traxnet",
            "ee.traxnet.sdk.TraxnetAd",
            "ee.traxnet.sdk.TraxnetAdRequestListener",
            "ee.traxnet.sdk.TraxnetConfiguration"
    };

    /**
     * Pending shows keyed by Traxnet ad id, filled by showAd and emptied by handleShowFinished.
     * Showing the same ad twice before it finishes replaces the first pair.
     */
    private Map<String, AdAndCallback> adCallbacks = new HashMap<>();
    private boolean initialized = false;

    private TraxnetAdRequestOptions buildRequestOptions(ZoneProviderInfo providerInfo) {
        TraxnetAdRequestOptions options = new TraxnetAdRequestOptions();
        // The cache type goes straight through as an int, default 1, with no mapping of the kind
        // the Tapsell provider does.
        options.setCacheType(providerInfo.getOptionInt("r-CacheType", 1));
        return options;
    }

    private TraxnetShowOptions buildShowOptions(ZoneProviderInfo providerInfo) {
        TraxnetShowOptions options = new TraxnetShowOptions();
        options.setRotationMode(providerInfo.getOptionInt("s-RotationMode", 2));
        options.setImmersiveMode(providerInfo.getOptionBoolean("s-ImmersiveMode", false));
        options.setBackDisabled(providerInfo.getOptionBoolean("s-BackDisabled", false));
        options.setShowDialog(providerInfo.getOptionBoolean("s-ShowDialog", false));
        options.setWarnBackPressedDialogMessage(providerInfo.getOption("s-WarnBackPressedDialogMessage", null));
        options.setWarnBackPressedDialogPositiveButtonText(providerInfo.getOption("s-WarnBackPressedDialogPositiveButtonText", null));
        options.setWarnBackPressedDialogNegativeButtonText(providerInfo.getOption("s-WarnBackPressedDialogNegativeButtonText", null));
        return options;
    }

    @Override
    public void showAd(Activity activity, final FenteNexAdItem adItem, final ShowAdCallback callback) {
        RequestAdResult requestResult = adItem.getRequestResult();
        // Null or a foreign result type fails with code 1 before anything is stored.
        if (requestResult == null || !(requestResult instanceof TraxnetRequestAdResult)) {
            callback.onError(1, "bad ad info");
            return;
        }
        TraxnetAd traxnetAd = ((TraxnetRequestAdResult) requestResult).getAd();
        // The pair is stored before show() so that a finish event raised during the show already
        // finds it.
        adCallbacks.put(traxnetAd.getId(), new AdAndCallback(adItem, callback));
        // TraxnetShowListener is also given this provider, the callback and the item directly.
        traxnetAd.show(activity, buildShowOptions(adItem.getProviderInfo()), new TraxnetShowListener(this, callback, adItem));
    }

    private void registerRewardListener() {
        // One listener serves the whole SDK, so the finish of every ad passes through
        // handleShowFinished and is routed by ad id.
        Traxnet.setRewardListener(new RewardListener());
    }

    private void handleShowFinished(TraxnetAd traxnetAd, boolean completed) {
        AdAndCallback adAndCallback = adCallbacks.get(traxnetAd.getId());
        // An id with no pending entry, such as an ad shown by other code or a second finish event,
        // is ignored.
        if (adAndCallback == null)
            return;
        FenteNexAdItem adItem = adAndCallback.getItem();
        ShowAdCallback callback = adAndCallback.getCallback();

        // A completed rewarded ad gets closed(true) and then the reward, and a completed
        // non-rewarded ad gets only closed(true). An unfinished show sends nothing from here, but
        // its entry is still removed.
        if (completed) {
            callback.onAdClosed(adItem, true);
            if (traxnetAd.isRewardedAd())
                callback.onReward(adItem, null);
        }
        adCallbacks.remove(traxnetAd.getId());
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse providerResponse) {
        synchronized (this) {
            setProviderResponse(providerResponse);
            if (initialized) {
                return;
            }
            TraxnetConfiguration configuration = new TraxnetConfiguration(activity);
            configuration.setPermissionHandlerMode(0);
            // If initialization or listener registration throws, the flag stays false and the
            // stack trace is printed, so a later call retries the whole setup.
            try {
                // The cast expects the activity's application context to be an Application. A
                // ClassCastException would land in the catch below.
                Traxnet.initialize((Application) activity.getApplicationContext(), configuration, providerResponse.getKey());
                registerRewardListener();
                initialized = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                initialized = false;
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, AdRequestCallback callback) {
        Traxnet.requestAd(activity,
                zoneProviderInfo.getProviderZoneId(),
                buildRequestOptions(zoneProviderInfo),
                new TraxnetRequestListener(this, callback));
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, BannerRequestCallback callback) {
        // Uses the same size lookup and 320x50 fallback as the Tapsell banner: an unknown or null
        // name makes valueOf throw.
        String sizeStr = zoneProviderInfo.getOption("size", TraxnetBannerType.BANNER_320x50.toString());
        TraxnetBannerType type;
        try {
            type = TraxnetBannerType.valueOf(sizeStr);
        } catch (Exception ex) {
            type = TraxnetBannerType.BANNER_320x50;
        }
        final TraxnetBannerView bannerView = new TraxnetBannerView(activity, type, zoneProviderInfo.getProviderZoneId());
        // The view reaches the caller only through the listener, which receives the view, the
        // callback and the zone info.
        bannerView.setEventListener(new TraxnetBannerListener(this, callback, zoneProviderInfo, bannerView));
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        synchronized (this) {
            // A null response keeps the current one.
            if (providerResponse != null)
                setProviderResponse(providerResponse);
        }
    }

    @Override
    public boolean isAvailable() {
        // True only once initialize got through both SDK setup and listener registration.
        return initialized;
    }

    private class RewardListener implements TraxnetRewardListener {
        @Override
        public void onAdShowFinished(TraxnetAd traxnetAd, boolean completed) {
            handleShowFinished(traxnetAd, completed);
        }
    }
}
