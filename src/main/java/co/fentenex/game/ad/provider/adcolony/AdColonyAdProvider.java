/*
 * Adapts the AdColony SDK to the shared AdProvider contract so the ad layer can load and show
 * full-screen AdColony ads. initialize has to run first: it configures the SDK with the app key
 * and the comma-separated zone list, installs one reward listener for the whole provider, and sets
 * the flag that isAvailable reports. loadAd asks AdColony for an interstitial in the given zone
 * and hands the outcome to a request listener. showAd later takes the AdColonyAdResult stored on
 * the cached item, records a pending show under the zone id and plays the interstitial. Banners
 * are not offered and fail at once.
 */
package co.fentenex.game.ad.provider.adcolony;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.RequestAdResult;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAdProvider extends AdProvider {
    private static final String TAG = "AdColonyAdProvider";
    public static final String PROVIDER_NAME = "AdColony";
    /**
     * Fully qualified names of the AdColony SDK classes this provider depends on, held as plain
     * strings.
     */
    public static final String[] SDK_CLASS_NAMES = {
            "com.adcolony.sdk.AdColony",
            "com.adcolony.sdk.AdColonyAdOptions",
            "com.adcolony.sdk.AdColonyInterstitial",
            "com.adcolony.sdk.AdColonyInterstitialListener",
            "com.adcolony.sdk.AdColonyReward",
            "com.adcolony.sdk.AdColonyRewardListener",
            "com.adcolony.sdk.AdColonyZone"
    };

    private boolean initialized = false;
    /**
     * Show requests keyed by provider zone id; a map keeps one value per key, so a second show for
     * the same zone replaces the earlier entry. Package-private, so other classes in this package
     * can read it.
     */
    Map<String, PendingShow> pendingShows = new HashMap<>();

    public static final String ZONES_OPTION_KEY = "Zones";

    @Override
    public void showAd(final Activity activity, final FenteNexAdItem cachedAd, final ShowAdCallback showAdCallback) {
        RequestAdResult requestAdResult = cachedAd.getRequestResult();
        // Only an AdColonyAdResult carries an interstitial, so any other result, or none, is
        // reported as error 1 and nothing is shown.
        if (requestAdResult == null || !(requestAdResult instanceof AdColonyAdResult)) {
            showAdCallback.onError(1, "bad ad info");
            return;
        }
        // The entry is stored before the ad is played, under the same zone id the ad was loaded
        // for.
        pendingShows.put(cachedAd.getProviderInfo().getProviderZoneId(), new PendingShow(showAdCallback, cachedAd));
        final AdColonyInterstitial interstitial = ((AdColonyAdResult) requestAdResult).getInterstitial();
        interstitial.show();
        interstitial.setListener(new AdColonyInterstitialShowListener(this, cachedAd, showAdCallback));
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse providerResponse) {
        // The Zones default option must be present, because split on a missing value throws. For
        // example "z1,z2" becomes the two-element array passed to configure; spaces are not
        // trimmed, so "z1, z2" yields " z2".
        final String zoneIds = providerResponse.getDefaultOptions().get(ZONES_OPTION_KEY);
        String[] zoneArray = zoneIds.split(",");
        AdColony.configure(activity, providerResponse.getKey(), zoneArray);
        // A single reward listener serves every zone and is given this provider instance.
        AdColony.setRewardListener(new AdColonyProviderRewardListener(this));
        initialized = true;
    }

    @Override
    public void loadAd(final Activity activity, final String adType, ZoneProviderInfo zoneProviderInfo, final AdRequestCallback adRequestCallback) {
        LogHelper.debug(TAG, "request ad: " + zoneProviderInfo.getProviderZoneId() + " type: " + adType);
        // Ordinary requests keep AdColony's confirmation dialog on; only the exact, case-sensitive
        // type "RewardedVideo" turns off both the confirmation and the results dialogs.
        AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(true);
        if (adType.equals("RewardedVideo")) {
            options.enableConfirmationDialog(false);
            options.enableResultsDialog(false);
        }
        AdColony.requestInterstitial(zoneProviderInfo.getProviderZoneId(), new AdColonyInterstitialRequestListener(this, zoneProviderInfo, adType, adRequestCallback), options);
    }

    @Override
    public void loadBanner(final Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, BannerRequestCallback bannerRequestCallback) {
        LogHelper.debug(TAG, "AdColony: AdColony does not support banner ad");
        // Reports code 102 without calling the SDK.
        bannerRequestCallback.onError(102);
    }

    @Override
    public boolean isAvailable() {
        // Becomes true once initialize has run and is never reset in this class.
        return initialized;
    }

    /**
     * Pairs the caller's show callback with the ad item being shown, so both can be looked up
     * again in pendingShows by zone id.
     */
    static class PendingShow {
        private ShowAdCallback callback;
        private FenteNexAdItem adItem;

        public PendingShow(ShowAdCallback callback, FenteNexAdItem adItem) {
            this.callback = callback;
            this.adItem = adItem;
        }

        public FenteNexAdItem getAdItem() {
            return adItem;
        }

        public ShowAdCallback getCallback() {
            return callback;
        }
    }
}
