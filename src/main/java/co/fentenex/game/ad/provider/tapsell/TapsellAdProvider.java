/*
 * Connects the Tapsell SDK to the game's AdProvider flow. initialize starts the SDK once, and
 * loadAd requests an ad and wraps the returned id in a TapsellRequestAdResult. showAd later reads
 * that id back from the ad item to display it. Banner and native-banner loads build their views
 * and report fill, no-fill, no-network or error through their callbacks. Zone options read through
 * ZoneProviderInfo set cache, rotation, immersive and back-button behaviour, and synchronized
 * blocks guard the initialized flag and the stored provider response.
 */
package co.fentenex.game.ad.provider.tapsell;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;
import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;
import ir.tapsell.sdk.models.b;
import ir.tapsell.sdk.nativeads.TapsellNativeBanner;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerRequestListener;

public class TapsellAdProvider extends AdProvider {
    private static final String TAG_NAME = "TapsellAdProvider";
    public static final String PROVIDER_NAME = "Tapsell";
    public static final String[] SDK_CLASSES = new String[]{"ir.tapsell.sdk.Tapsell", "ir.tapsell.sdk.TapsellAdRequestListener"};

    /**
     * Set only by initialize and read by isAvailable. Nothing here resets it, so once true the
     * provider stays available.
     */
    private boolean initialized = false;

    private TapsellAdRequestOptions buildRequestOptions(ZoneProviderInfo providerInfo) {
        // Option r-CacheType maps 1 to cached and 2 to streamed. Any other value, such as 0 or 3,
        // keeps the UNKNOWN constant, and that constant is still passed to the options.
        int cacheType = providerInfo.getOptionInt("r-CacheType", 1);
        b requestCacheType = b.UNKNOWN;

        if (cacheType == 1)
            requestCacheType = TapsellAdRequestOptions.CACHE_TYPE_CACHED;
        else if (cacheType == 2)
            requestCacheType = TapsellAdRequestOptions.CACHE_TYPE_STREAMED;

        return new TapsellAdRequestOptions(requestCacheType);
    }

    private TapsellShowOptions buildShowOptions(ZoneProviderInfo providerInfo) {
        TapsellShowOptions options = new TapsellShowOptions();
        // Defaults are rotation mode 2, the three flags false, and the three back-press dialog
        // texts null.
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
    public void showAd(final Activity activity, final FenteNexAdItem adItem, final ShowAdCallback callback) {
        RequestAdResult requestResult = adItem.getRequestResult();
        // instanceof is false for null too, so an item that was never loaded, or that holds
        // another provider's result type, fails with code 1 before the SDK is touched.
        if (!(requestResult instanceof TapsellRequestAdResult)) {
            callback.onError(1, "bad ad info");
            return;
        }
        String adId = ((TapsellRequestAdResult) requestResult).getAdId();
        // The zone id and the show options both come from the item's provider info, while the ad
        // id comes from the earlier load.
        Tapsell.showAd(activity,
                adItem.getProviderInfo().getProviderZoneId(),
                adId,
                buildShowOptions(adItem.getProviderInfo()),
                new TapsellAdShowListener() {
                    @Override
                    public void onOpened() {
                        callback.onAdOpened();
                    }

                    @Override
                    public void onClosed() {
                        // A plain close reports false as the completion flag; a finished view is
                        // signalled through onRewarded instead.
                        callback.onAdClosed(adItem, false);
                    }

                    @Override
                    public void onError(String error) {
                        // SDK show errors use code 0, unlike the 1 used by the bad-result check
                        // above.
                        callback.onError(0, error);
                    }

                    @Override
                    public void onRewarded(boolean completed) {
                        // A rewarded finish reports the ad closed with the completed flag and
                        // grants the reward only when completed. For example, completed=false
                        // yields onAdClosed(item, false) alone.
                        callback.onAdClosed(adItem, completed);
                        if (completed) {
                            callback.onReward(adItem, null);
                        }
                    }
                }
        );
    }

    @Override
    public void initialize(final Activity activity, final AdProviderResponse providerResponse) {
        synchronized (this) {
            // The response is stored even on repeat calls, so later calls refresh it without
            // initializing the SDK again.
            setProviderResponse(providerResponse);
            if (initialized) {
                return;
            }
            // Initializes against the application instance rather than the passed activity, using
            // the key from the response.
            Tapsell.initialize(AbrApplication.getInstance(), providerResponse.getKey());
            initialized = true;
        }
    }

    /**
     * Loads one native banner of the zone. A click on the bound ad is only logged here; Tapsell
     * itself follows it.
     */
    @Override
    public void loadNativeBanner(Activity mainActivity, ZoneProviderInfo zoneProviderInfo, NativeBannerRequestCallback callback) {
        TapsellNativeBannerManager.getAd(mainActivity, zoneProviderInfo.getProviderZoneId(), new TapsellNativeBannerRequestListener() {
            @Override
            public void onAdAvailable(TapsellNativeBanner banner) {
                callback.onSuccess(new FenteNexNativeBannerAd(banner, new TapsellNativeBannerAdListener() {
                    @Override
                    public void onAdClicked(TapsellNativeBanner clicked) {
                        LogHelper.debug(TAG_NAME, "tapsell native banner clicked: " + clicked.getAdId());
                    }
                }));
            }

            @Override
            public void onNoAdAvailable() {
                LogHelper.debug(TAG_NAME, "loading tapsell native banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onNoNetwork() {
                LogHelper.debug(TAG_NAME, "loading tapsell native banner no network");
                callback.onNoNetwork();
            }

            @Override
            public void onError(String error) {
                LogHelper.debug(TAG_NAME, "loading tapsell native banner error: " + error);
                // The Tapsell error text is only logged; the callback gets code 0.
                callback.onError(0);
            }
        });
    }

    @Override
    public void loadAd(Activity activity, String adType, final ZoneProviderInfo zoneProviderInfo, final AdRequestCallback callback) {
        Tapsell.requestAd(activity, zoneProviderInfo.getProviderZoneId(), buildRequestOptions(zoneProviderInfo), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(String adId) {
                // Only the ad id is kept, because showAd needs it together with the zone id.
                TapsellRequestAdResult requestAdResult = new TapsellRequestAdResult(adId);
                callback.onSuccess(requestAdResult);
            }

            @Override
            public void onError(String message) {
                LogHelper.debug(TAG_NAME, "loading tapsell ad error: " + message);
                // Every request error maps to code 0, and the message survives only in the debug
                // log.
                callback.onFailed(0);
            }
        });
    }

    @Override
    public void loadBanner(Activity activity, String adType, final ZoneProviderInfo zoneInfo, final BannerRequestCallback callback) {
        // The size option names a TapsellBannerType constant. The default is the name of
        // BANNER_320x50 itself, so the lookup below resolves it.
        String sizeStr = zoneInfo.getOption("size", TapsellBannerType.BANNER_320x50.toString());
        TapsellBannerType type;
        try {
            // valueOf throws on null and on a name that matches no constant, such as the lowercase
            // "banner_320x50", so both fall back to BANNER_320x50.
            type = TapsellBannerType.valueOf(sizeStr);
        } catch (Exception ex) {
            type = TapsellBannerType.BANNER_320x50;
        }

        // The view reaches the caller only through onSuccess once the request fills; this method
        // returns nothing.
        final TapsellBannerView bannerView = new TapsellBannerView(activity, type, zoneInfo.getProviderZoneId());
        bannerView.setEventListener(new TapsellBannerViewEventListener() {
            @Override
            public void onRequestFilled() {
                callback.onSuccess(bannerView);
            }

            @Override
            public void onNoAdAvailable() {
                LogHelper.debug(TAG_NAME, "loading tapsell banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onHideBannerView() {

            }

            @Override
            public void onNoNetwork() {
                LogHelper.debug(TAG_NAME, "loading tapsell banner no network");
                callback.onNoNetwork();
            }

            @Override
            public void onError(String error) {
                LogHelper.debug(TAG_NAME, "loading tapsell banner error: " + error + " zone id: " + zoneInfo.getProviderZoneId());
                callback.onError(0);
            }
        });
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        synchronized (this) {
            // A null response leaves the stored one in place.
            if (providerResponse != null)
                setProviderResponse(providerResponse);
        }
    }

    @Override
    public boolean isAvailable() {
        // True only after initialize has run; applyProviderResponse alone never makes the provider
        // available.
        return initialized;
    }
}
