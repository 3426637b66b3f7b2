/*
 * Maps an ad type plus a zone type or placement to a zone id from the remote ad config, keeps at
 * most one loaded ad per zone, and spaces shows of each zone by a per-zone interval in minutes.
 * requestAd resolves the zone, checks the interval, then returns a pooled unconsumed ad or asks
 * FenteNexAd for one through ZoneRequestCallback, which stores the result in adPool. getAbrZoneId
 * caches each resolved id in localMapping under "adType_zoneType", and showAd reads that key, so a
 * zone type must be resolved first by requestAd or isZoneAvailable. initialize must run before
 * getInstance returns a non-null instance.
 */
package co.fentenex.game.ad;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.event.AdAnalyticsEvent;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.ad.AdZoneMappingResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WrapperAdManager {

    private static final String TAG = "WrapperAdManager";

    /**
     * Stays null until initialize runs; every public entry goes through this single instance.
     */
    private static WrapperAdManager instance;

    private ConfigManager configManager;

    /**
     * Zone id to the latest loaded ad; a load replaces the entry and a show removes it.
     */
    private Map<String, FenteNexAdItem> adPool;
    /**
     * Ad types already registered; being a set, a repeated registerAdProvider call for the same
     * type does nothing.
     */
    private Set<String> adProviders;
    /**
     * Keyed by adType + "_" + zoneType; a null zoneType gives a key ending in "_null", for example
     * "rewarded_null".
     */
    private Map<String, String> localMapping;

    // zoneId, lastShow
    private Map<String, Date> lastShowMap;

    /**
     * Only the ConfigManager is kept; each lookup below calls getConfig again rather than holding
     * on to one config.
     */
    private WrapperAdManager() {
        configManager = FenteNex.getManager().getRuntimeInfoManager().getConfigManager();
        adPool = new HashMap<>();
        adProviders = new HashSet<>();
        localMapping = new HashMap<>();
        lastShowMap = new HashMap<>();
    }

    public static WrapperAdManager getInstance() {
        return instance;
    }

    /**
     * FenteNexAd is initialized first because pool refreshes go through FenteNexAd.requestAd,
     * which throws when it is not initialized.
     */
    public static void initialize(Activity activity) {
        // A second call is ignored, so the Activity from the first call is the one
        // FenteNexAdManager keeps.
        if (instance == null) {
            FenteNexAd.initialize(activity);
            instance = new WrapperAdManager();
        }
    }

    /**
     * Returns null when the ad config, its zone mapping or the matching entry is missing. Example:
     * adType "interstitial" with zoneType "level_end" missing from zoneIdMapping["interstitial"]
     * falls back to defaultMapping["interstitial"][placementDefaultOther].
     */
    public String getAbrZoneId(String adType, String zoneType, String placementDefaultOther) {

        AdConfigResponse adConfigResponse = configManager.getConfig().getAdConfig();
        if (adConfigResponse == null) {
            return null;
        }

        AdZoneMappingResponse zoneMappingResponse = adConfigResponse.getZoneMapping();
        if (zoneMappingResponse == null) {
            return null;
        }

        // With no zone type only the default mapping is consulted, keyed by the placement.
        if (zoneType == null) {
            String zoneId = getAbrZoneIdFromDefaultMapping(adType, placementDefaultOther, zoneMappingResponse.getDefaultMapping());
            if (zoneId != null) {
                localMapping.put(adType + "_" + zoneType, zoneId);
            }
            return zoneId;
        } else {
            String zoneId = getAbrZoneIdFromZoneIdMapping(adType, zoneType, zoneMappingResponse.getZoneIdMapping());
            if (zoneId != null) {
                localMapping.put(adType + "_" + zoneType, zoneId);
                return zoneId;
            }

            // A zone type with no specific entry still resolves through the placement's default
            // mapping.
            zoneId = getAbrZoneIdFromDefaultMapping(adType, placementDefaultOther, zoneMappingResponse.getDefaultMapping());
            if (zoneId != null) {
                localMapping.put(adType + "_" + zoneType, zoneId);
            }

            return zoneId;
        }
    }

    /**
     * Returns false when no zone resolves, the interval has not passed, or no unconsumed ad is
     * pooled; only in the last case does it start loading every zone of this ad type, so a later
     * call may return true.
     */
    public boolean isZoneAvailable(Activity activity, String adType, String zoneType, String placementDefaultOther) {
        String abrZoneId = getAbrZoneId(adType, zoneType, placementDefaultOther);
        if (abrZoneId == null) {
            return false;
        }
        Map<String, Long> intervalMap = configManager.getConfig().getAdConfig().getIntervalMap();
        if (intervalMap != null) {
            Long intervalMinutes = intervalMap.get(abrZoneId);
            // A zone with no interval entry, or never shown, passes the check.
            if (!checkInterval(lastShowMap.get(abrZoneId), intervalMinutes)) {
                return false;
            }
        }
        FenteNexAdItem ad = adPool.get(abrZoneId);
        if (ad != null && ! ad.isConsumed()) {
            return true;
        }
        refreshProviderAdPool(activity, adType);
        return false;
    }

    /**
     * Gathers zone ids for the ad type from both mappings; the set keeps an id listed in both only
     * once.
     */
    private Set<String> getAbrZoneIdsToRefreshPool(String adType) {
        Set<String> list = new HashSet<>();
        AdConfigResponse adConfigResponse = configManager.getConfig().getAdConfig();
        if (adConfigResponse == null) {
            return Collections.emptySet();
        }

        AdZoneMappingResponse zoneMappingResponse = adConfigResponse.getZoneMapping();
        if (zoneMappingResponse == null) {
            return Collections.emptySet();
        }

        if (zoneMappingResponse.getZoneIdMapping() != null && zoneMappingResponse.getZoneIdMapping().get(adType) != null) {
            list.addAll(zoneMappingResponse.getZoneIdMapping().get(adType).values());
        }
        if (zoneMappingResponse.getDefaultMapping() != null && zoneMappingResponse.getDefaultMapping().get(adType) != null) {
            list.addAll(zoneMappingResponse.getDefaultMapping().get(adType).values());
        }
        return list;
    }

    private String getAbrZoneIdFromZoneIdMapping(String adType, String zoneType, Map<String, Map<String, String>> zoneMapping) {
        if (zoneMapping == null || zoneMapping.get(adType) == null) {
            return null;
        }
        return zoneMapping.get(adType).get(zoneType);
    }

    private String getAbrZoneIdFromDefaultMapping(String adType, String placement, Map<String, Map<String, String>> defaultMapping) {
        if (defaultMapping == null || defaultMapping.get(adType) == null) {
            return null;
        }
        return defaultMapping.get(adType).get(placement);
    }

    /**
     * Example: intervalMinutes 5 needs 300000 ms; a show 4 minutes ago is 240000 ms, so this
     * returns false. The unboxed long keeps the multiplication out of int range.
     */
    private boolean checkInterval(Date lastShow, Long intervalMinutes) {
        if (lastShow == null) {
            return true;
        }
        if (intervalMinutes == null) {
            return true;
        }
        return (new Date().getTime() - lastShow.getTime()) >= intervalMinutes * 60 * 1000;
    }

    /**
     * Only the first registration of a type logs and, when asked, refreshes the pool for it.
     */
    public void registerAdProvider(Activity activity, String adType, boolean refreshPool) {
        if (adProviders.add(adType)) {
            Log.d(TAG, "registerAdProvider: " + adType);
            if (refreshPool) {
                refreshProviderAdPool(activity, adType);
            }
        }
    }

    private void refreshProviderAdPool(Activity activity, String adType) {
        Collection<String> providerAbrZoneIds = getAbrZoneIdsToRefreshPool(adType);
        refreshAdPool(activity, providerAbrZoneIds);
    }

    /**
     * Requests only zones with no pooled ad or a consumed one, passing no caller callback, so a
     * result only lands in adPool.
     */
    private void refreshAdPool(Activity activity, Collection<String> abrZoneIds) {
        if (abrZoneIds == null) {
            return;
        }
        for (String abrZoneId : abrZoneIds) {
            if (adPool.get(abrZoneId) == null || adPool.get(abrZoneId).isConsumed()) {
                FenteNexAd.requestAd(activity, abrZoneId, new ZoneRequestCallback(abrZoneId, null));
            }
        }
    }

    /**
     * The analytics event is tracked before any check, so it is sent even when the request then
     * fails. Errors: 105 with no zone mapping; onNoAdAvailable while the interval has not passed.
     */
    public void requestAd(Activity activity, String adType, String zoneType, String placementDefaultOther, AbrRequestAdCallback callback) {

        FenteNex.getManager().getAnalyticsManager().trackEvent(new AdAnalyticsEvent("abr_load_ad", placementDefaultOther, zoneType, adType));

        String zoneId = getAbrZoneId(adType, zoneType, placementDefaultOther);
        if (zoneId == null) {
            callback.onError(105, "zone mapping not available");
            return;
        }

        Map<String, Long> intervalMap = configManager.getConfig().getAdConfig().getIntervalMap();
        if (intervalMap != null) {
            Long intervalMinutes = intervalMap.get(zoneId);
            if (!checkInterval(lastShowMap.get(zoneId), intervalMinutes)) {
                callback.onNoAdAvailable();
                return;
            }
        }

        // A pooled ad not yet shown is handed back directly, without a new request.
        if (adPool.containsKey(zoneId) && !adPool.get(zoneId).isConsumed()) {
            callback.onAdReady(adPool.get(zoneId));
        } else {
            // The wrapping callback stores the loaded ad in the pool before forwarding it to the
            // caller.
            FenteNexAd.requestAd(activity, zoneId, new ZoneRequestCallback(zoneId, callback));
        }
    }

    /**
     * Looks up the zone cached by an earlier resolve; with a null zoneType and nothing cached it
     * resolves the default mapping under the "RewardedVideo" placement. If that also fails,
     * HashMap.get(null) returns null and the caller gets error 103.
     */
    public void showAd(Activity activity, String adType, String zoneType, AbrShowAdCallback callback) {
        String zoneId = localMapping.get(adType + "_" + zoneType);
        if (zoneId == null) {
            if (zoneType != null) {
                callback.onError(105, "zone mapping not available");
                return;
            } else {
                zoneId = getAbrZoneId(adType, null, "RewardedVideo");
            }
        }
        FenteNexAdItem ad = adPool.get(zoneId);
        if (ad == null || activity == null) {
            callback.onError(103, "No ad ready!");
            return;
        }
        // The time is stamped and the ad removed before show, so the interval counts from this
        // show and the same pooled item is not handed out again; the refresh after it requests a
        // new ad for this zone.
        lastShowMap.put(zoneId, new Date());
        adPool.remove(zoneId);
        ad.show(activity, callback);
        refreshProviderAdPool(activity, adType);
    }

    /**
     * Wraps an optional caller callback; a null callback is used for pool refreshes. onAdReady is
     * the only path that writes to adPool; errors and no-fill leave the pool unchanged and are
     * logged and forwarded.
     */
    private class ZoneRequestCallback implements AbrRequestAdCallback {

        private AbrRequestAdCallback callback;
        private String zoneId;

        ZoneRequestCallback(String zoneId, AbrRequestAdCallback callback) {
            this.zoneId = zoneId;
            this.callback = callback;
        }

        @Override
        public void onAdReady(FenteNexAdItem ad) {
            Log.d(TAG, String.format("onAdReady: (zoneId: %s)", zoneId));
            adPool.put(zoneId, ad);
            if (callback != null) {
                callback.onAdReady(ad);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Log.e(TAG, String.format("Failed to load zoneId: %s (code: %d, message: %s)", zoneId, errorCode, errorMessage));
            if (callback != null) {
                callback.onError(errorCode, errorMessage);
            }
        }

        @Override
        public void onNoAdAvailable() {
            Log.e(TAG, "No ad available for zoneId: " + zoneId);
            if (callback != null) {
                callback.onNoAdAvailable();
            }
        }

        @Override
        public void onNoNetwork() {
            if (callback != null) {
                callback.onNoNetwork();
            }
        }
    }
}
