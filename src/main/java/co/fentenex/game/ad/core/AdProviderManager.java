/*
 * Routes ad requests to per-network providers. It keeps a registry of provider instances keyed by
 * network name and initializes a registered provider from the ad config when it is first needed.
 * It forwards show, load, banner and native-banner calls to that provider. Each request looks up
 * the provider by the name carried by the ad or zone and fails through the callback when the
 * provider is missing or unavailable. Otherwise it pushes the current config entry into the
 * provider and runs a task on the main thread.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.provider.adcolony.AdColonyAdProvider;
import co.fentenex.game.ad.provider.admob.AdmobAdProvider;
import co.fentenex.game.ad.provider.appbrain.AppBrainAdProvider;
import co.fentenex.game.ad.provider.chartboost.ChartboostAdProvider;
import co.fentenex.game.ad.provider.mopub.MoPubAdProvider;
import co.fentenex.game.ad.provider.tapsell.TapsellAdProvider;
import co.fentenex.game.ad.provider.traxnet.TraxnetAdProvider;
import co.fentenex.game.ad.provider.unity.UnityAdsAdProvider;
import co.fentenex.game.ad.provider.vungle.VungleAdProvider;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdProviderManager extends AdProvider {
    private static final String TAG = "AdProviderManager";

    /*
     * Provider configuration
     */
    private Map<String, AdProvider> providers = new HashMap<String, AdProvider>();

    /*
     * Internal
     */
    private Handler handler;
    /**
     * Replaced with the activity of the latest request in each request method, and held weakly so
     * the manager does not keep a finished activity alive.
     */
    WeakReference<Activity> activityRef;
    private ConfigManager configManager;

    /**
     * Order matters: the registry must be filled before initProviders looks names up in it, or
     * every configured provider would be skipped. The handler is bound to the main looper
     * explicitly, so it posts to the main thread even when the manager is built on another thread.
     */
    AdProviderManager(Activity activity, ConfigManager configManager) {
        this.configManager = configManager;
        this.handler = new Handler(Looper.getMainLooper());
        this.activityRef = new WeakReference<Activity>(activity);
        registerDefaultProviders();
        initProviders(activity);
        registerConfigListener();
    }

    /**
     * Returns null when the name is not registered, or when an unavailable provider has no entry
     * in the current config. The provider is returned even if it is still unavailable after
     * initializing, so callers check isAvailable again. Lookup is an exact, case-sensitive map
     * match: "AdMob" finds the default provider but "admob" does not.
     */
    private AdProvider getInitializedProvider(String provider, Activity activity) {
        AdProvider adProvider = providers.get(provider);
        if (adProvider != null && !adProvider.isAvailable()) {
            final AdProviderResponse providerResponse = getProviderResponse(provider);
            if (providerResponse == null) {
                LogHelper.debug(TAG, "Provider not found: " + provider);
                return null;
            }
            adProvider.initialize(activity, providerResponse);
        }
        return adProvider;
    }

    /**
     * Reads the latest config on every call, so changed provider settings take effect on the next
     * request. Returns null when the providers map or the name's entry is absent.
     */
    private AdProviderResponse getProviderResponse(String provider) {
        final AdConfigResponse adConfig = configManager.getConfig().getAdConfig();
        if (adConfig.getProviders() == null) {
            return null;
        }
        return adConfig.getProviders().get(provider);
    }

    /**
     * The manager is the composite rather than a network, so it has no settings of its own to
     * initialize or apply.
     */
    @Override
    public void initialize(Activity activity, AdProviderResponse providerResponse) {
        // do nothing
    }

    /**
     * Names listed in config that have no registered provider are skipped. Before the first config
     * with an ad config arrives there is nothing to start; the config listener runs this again
     * then.
     */
    void initProviders(Activity activity) {
        final AdConfigResponse adConfig = configManager.getConfig().getAdConfig();
        // This local map of config entries shadows the registry field; each key is resolved
        // against the registry inside getInitializedProvider.
        final Map<String, AdProviderResponse> providers = adConfig == null ? null : adConfig.getProviders();
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AdProviderResponse> entry : providers.entrySet()) {
            getInitializedProvider(entry.getKey(), activity);
        }
    }

    /**
     * A missing or unavailable provider is reported here with code 0, while the load paths use
     * 104.
     */
    @Override
    public void showAd(final Activity activity, final FenteNexAdItem ad, final ShowAdCallback callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        String providerName = ad.getProviderName();
        final AdProvider provider = getInitializedProvider(providerName, activity);
        final AdProviderResponse providerResponse = getProviderResponse(providerName);
        if (provider == null || !provider.isAvailable()) {
            callback.onError(0, "provider not initialized!!");
            return;
        }
        // The provider receives the current config entry on every request, so it sees settings
        // changed since its initialization.
        provider.applyProviderResponse(providerResponse);
        // On the main thread the task runs before showAd returns; from other threads it runs
        // later, once the handler delivers it.
        runOnMainThread(new ShowAdTask(this, ad, provider, activity, callback));
    }

    @Override
    public void applyProviderResponse(AdProviderResponse response) {
        // do nothing
    }

    /*
     * Request Ad
     */

    @Override
    public void loadNativeBanner(final Activity activity,
                                 final ZoneProviderInfo zone,
                                 final NativeBannerRequestCallback callback) {
        activityRef = new WeakReference<Activity>(activity);
        String providerName = zone.getProvider();
        final AdProvider provider = getInitializedProvider(providerName, activity);
        final AdProviderResponse providerResponse = getProviderResponse(providerName);
        if (provider == null || !provider.isAvailable()) {
            callback.onError(104);
            return;
        }
        provider.applyProviderResponse(providerResponse);
        runOnMainThread(new NativeBannerRequestTask(this, provider, activity, zone, callback));
    }

    @Override
    public void loadAd(final Activity activity,
                       final String adType,
                       final ZoneProviderInfo zone,
                       final AdRequestCallback callback) {
        activityRef = new WeakReference<Activity>(activity);
        String providerName = zone.getProvider();
        final AdProvider provider = getInitializedProvider(providerName, activity);
        final AdProviderResponse providerResponse = getProviderResponse(providerName);
        if (provider == null || !provider.isAvailable()) {
            callback.onFailed(104);
            return;
        }
        provider.applyProviderResponse(providerResponse);
        runOnMainThread(new AdRequestTask(this, provider, activity, adType, zone, callback));
    }


    @Override
    public void loadBanner(final Activity activity,
                           final String adType,
                           final ZoneProviderInfo zone,
                           final BannerRequestCallback callback) {
        activityRef = new WeakReference<Activity>(activity);
        String providerName = zone.getProvider();
        final AdProvider provider = getInitializedProvider(providerName, activity);
        final AdProviderResponse providerResponse = getProviderResponse(providerName);
        if (provider == null || !provider.isAvailable()) {
            callback.onError(104);
            return;
        }
        provider.applyProviderResponse(providerResponse);
        runOnMainThread(new BannerRequestTask(this, provider, activity, adType, zone, callback));
    }

    /**
     * Add a ad provider
     *
     * @param key provider key
     */
    public void addProvider(String key, AdProvider provider) {
        // A null provider or empty key is ignored. Reusing a key replaces the earlier provider, so
        // registering under a default name such as "AdMob" overrides the built-in one.
        if (provider == null || Util.isEmpty(key)) {
            return;
        }
        providers.put(key, provider);
        LogHelper.debug(TAG, "Added ad provider: " + key);
    }


    /**
     * Compares the main looper's thread with the current one. On the main thread the runnable runs
     * synchronously; elsewhere it is queued on the main-thread handler.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * The manager never counts as unavailable itself; availability is decided per provider in the
     * request methods.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    private void registerConfigListener() {
        this.configManager.addListener(new ConfigChangeListener(this));
    }

    /**
     * Keys here must match the provider names used in the ad config and in zone and ad items.
     * Providers whose SDK classes are absent are left out of the registry.
     */
    private void registerDefaultProviders() {
        registerProviderClass("Tapsell", TapsellAdProvider.SDK_CLASSES, TapsellAdProvider.class);
        registerProviderClass("Traxnet", TraxnetAdProvider.SDK_CLASSES, TraxnetAdProvider.class);
        registerProviderClass("AdMob", AdmobAdProvider.SDK_CLASS_NAMES, AdmobAdProvider.class);
        registerProviderClass("Unity", UnityAdsAdProvider.CLASS_NAMES, UnityAdsAdProvider.class);
        registerProviderClass("Vungle", VungleAdProvider.CLASS_NAMES, VungleAdProvider.class);
        registerProviderClass("MoPub", MoPubAdProvider.REQUIRED_CLASSES, MoPubAdProvider.class);
        registerProviderClass("AppBrain", AppBrainAdProvider.SDK_CLASS_NAMES, AppBrainAdProvider.class);
        registerProviderClass("AdColony", AdColonyAdProvider.SDK_CLASS_NAMES, AdColonyAdProvider.class);
        registerProviderClass("Chartboost", ChartboostAdProvider.REQUIRED_CLASSES, ChartboostAdProvider.class);
    }

    /**
     * Register provider classes
     */
    public void registerProviderClass(String key, String[] sdkRequiredClassNames, Class<? extends AdProvider> cls) {
        // A null list means no required classes, so the provider is instantiated unconditionally.
        String[] requiredClassNames = sdkRequiredClassNames != null ? sdkRequiredClassNames : new String[0];
        boolean isAvailable = true;
        // Checks every class instead of stopping at the first miss, so the log lists all missing
        // ones.
        for (String requiredClassName : requiredClassNames) {
            if (!Util.classExists(requiredClassName)) {
                isAvailable = false;
                LogHelper.error(TAG, "Provider class not found. provider: " + key + " class: " + requiredClassName);
            }
        }
        if (!isAvailable) {
            LogHelper.error(TAG, "Provider Dependencies not found: " + key);
            return;
        }
        // Needs an accessible no-argument constructor. If instantiation fails, the provider stays
        // unregistered, so later requests naming it fail through their callbacks.
        try {
            addProvider(key, cls.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogHelper.error(TAG, "Could not add Provider: " + key);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogHelper.error(TAG, "Could not add Provider: " + key);
        }
    }
}
