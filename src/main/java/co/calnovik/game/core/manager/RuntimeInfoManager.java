/*
 * Holds the SDK's runtime identity and state: signature and API key, session id, package and
 * version info, helpers for device and country data, and the initialization flags. initialize
 * checks the credentials, fills these fields and starts the device-info setup, passing it an
 * InitDoneCallback built from this manager and the caller's callback. markInitialized is where the
 * flags flip to initialized. Accessors that go through getDeviceInfoHelper throw
 * NotInitializedException before then, while the plain getters return null or zero. The two flags
 * are changed under this object's lock.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.exception.BadSignOrApiKey;
import co.calnovik.game.core.exception.NotInitializedException;
import co.calnovik.game.core.exception.PendingOperationException;
import co.calnovik.game.core.helper.DeviceInfoHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.UserCountryHelper;
import co.calnovik.game.core.helper.Util;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Future;

public class RuntimeInfoManager {

    private static final String logTag = "RuntimeInfoManager";

    /**
     * Store names compared with the value that getStoreName reads from the manifest;
     * StoreIntentManager maps them to store apps.
     */
    public static final String STORE_DIRECT = "Direct";
    public static final String STORE_GOOGLE_PLAY = "GooglePlay";
    public static final String STORE_CAFE_BAZAAR = "CafeBazaar";
    public static final String STORE_MYKET = "Myket";

    /**
     * Null until initialize runs, so getContext (and storeDeviceId, getStoreName) must not be called
     * before that. It can also return null once the context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created in initialize; null before it runs.
     */
    private DeviceInfoHelper deviceInfoHelper;
    /**
     * Created last in initialize, so getUserCountry needs initialize to have run.
     */
    private UserCountryHelper userCountryHelper;
    private ConfigManager configManager;
    private String sessionId;
    private String sdkVersionName;
    private int sdkVersionCode;
    private String apiKey;
    /**
     * Set to true only by markInitialized; isInitialized reads it without taking the lock.
     */
    private boolean initialized = false;
    private boolean initializing = false;
    private String packageName;
    private String sign;
    /**
     * Stays null, and appVersionCode stays 0, if the package lookup in loadPackageInfo fails.
     */
    private String appVersionName = null;
    private int appVersionCode = 0;

    private void setSdkVersion() {
        sdkVersionName = Constants.SDK_VERSION;
        sdkVersionCode = Constants.SDK_API_LEVEL;
    }

    private String loadDefaultConfig(Context context) {
        LogHelper.debug(logTag, "Loading default config.");

        int id = context
                .getResources()
                .getIdentifier(Constants.DEFAULT_CONFIG_STRING,
                        Constants.DEFAULT_STRING_RES_TYPE,
                        context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so this branch means the
        // app ships no default config.
        if (id == 0) {
            LogHelper.warn(logTag, "Couldn't find the default config.");
            return null;
        }

        return context
                .getResources()
                .getString(id);
    }

    /**
     * Changes both flags under the same lock that initialize uses for its initializing check, so
     * the two never disagree inside it.
     */
    protected void markInitialized() {
        LogHelper.debug(logTag, "Successfully initialized.");
        synchronized (this) {
            initializing = false;
            initialized = true;
        }
    }

    /**
     * Used by getDeviceInfoHelper and so by every accessor that reads device data.
     */
    protected void ensureInitialized() {
        if (!isInitialized())
            throw new NotInitializedException("must call initialize before usage");
    }

    protected void loadPackageInfo(Context context) {
        packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName;
            // A NameNotFoundException leaves the version fields at their defaults.
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Does nothing for an empty id or a missing context. It throws NotInitializedException
     * before initialization.
     */
    public void storeDeviceId(String deviceId) {
        Context context = getContext();
        if (!Util.isEmpty(deviceId) && context != null) {
            getDeviceInfoHelper().storeDeviceId(context, deviceId);
        }
    }

    public void initialize(String sign, String apiKey, Context context, DoneCallback callback) {
        // A call after success reports done at once; the new sign, key and context are ignored.
        if (initialized) {
            LogHelper.warn(logTag, "Already initialized.");
            callback.done();
            return;
        }

        // Only the check-and-set of initializing is locked; a second call during setup throws
        // PendingOperationException instead of waiting.
        synchronized (this) {
            if (initializing) {
                LogHelper.warn(logTag, "Already initializing.");
                throw new PendingOperationException("already initializing");
            }

            LogHelper.debug(logTag, "Initializing");
            initializing = true;
        }

        // Stores the application context rather than the passed one, so the given component is not
        // kept alive by this field.
        contextRef = new WeakReference<>(context.getApplicationContext());

        this.sign = sign;
        this.apiKey = apiKey;
        // The flag is reset so that a later call with non-empty values can proceed; contextRef,
        // sign and apiKey stay as assigned above.
        if (Util.isEmpty(this.sign) || Util.isEmpty(this.apiKey)) {
            LogHelper.warn(logTag, "Empty sign or api key!");
            initializing = false;
            throw new BadSignOrApiKey("sign or api cannot be empty");
        }

        generateSessionId();
        loadPackageInfo(context);
        setSdkVersion();
        deviceInfoHelper = new DeviceInfoHelper();
        // loadDefaultConfig returns null when the resource is missing, and ConfigManager receives
        // that null unchanged.
        configManager = new ConfigManager(context, loadDefaultConfig(context));
        // Starts the device-info setup; the InitDoneCallback carries both this manager and the
        // caller's callback.
        deviceInfoHelper.init(context, new InitDoneCallback(this, callback));
        userCountryHelper = new UserCountryHelper();
    }

    protected String generateSessionId() {
        // A new random UUID on every call; initialize calls it once per successful start.
        sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    public String getDeviceId() {
        return getDeviceInfoHelper().getAdId();
    }

    public int getAndroidSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getSign() {
        return sign;
    }

    public String getAppInstallId() {
        return getDeviceInfoHelper().getAppInstallId();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public int getConfigVersion() {
        return getConfigManager().getVersion();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDeviceToken() {
        return getDeviceInfoHelper().getDeviceId();
    }

    public DeviceInfoHelper getDeviceInfoHelper() {
        // Throws NotInitializedException before initialization, so every getter that calls this
        // one does too.
        ensureInitialized();
        return deviceInfoHelper;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getImei() {
        return getDeviceInfoHelper().getImei();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Reads the manifest meta-data under STORE_KEY and falls back to DEFAULT_STORE_VALUE when
     * there is no meta-data bundle or no such key. For example, an app without the key gets
     * "GooglePlay". A failed lookup of the app's own package becomes an IllegalStateException.
     */
    public String getStoreName() {
        try {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return RuntimeInfoManager.Constants.DEFAULT_STORE_VALUE;
            }
            return appInfo.metaData.getString(RuntimeInfoManager.Constants.STORE_KEY, RuntimeInfoManager.Constants.DEFAULT_STORE_VALUE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    public Future<String> getUserCountry() {
        return userCountryHelper.getCountry();
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    /**
     * SDK version values and the names used to find the default config and the store meta-data.
     */
    private static class Constants {
        final static String SDK_VERSION = "1.0.3";
        final static int SDK_API_LEVEL = 4;
        final static String DEFAULT_CONFIG_STRING = "AbrDefaultConfig";
        final static String DEFAULT_STRING_RES_TYPE = "string";
        public static final String STORE_KEY = "co.fentenex.STORE";
        public static final String DEFAULT_STORE_VALUE = "GooglePlay";
    }
}
