/*
 * Holds the current GeneralResponse config, notifies observers when it changes, and saves configs
 * that arrive through updateConfig to shared preferences. The constructor first loads a built-in
 * default: the given string, or a minimal version-1 JSON when it is empty. It then loads the saved
 * config, which replaces the default only under applyConfig's version rule; neither one is written
 * back. getString and setString read and write any preference key, and a missing read falls back
 * to a string resource.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.ExtendedWeakObservable;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

public class ConfigManager extends ExtendedWeakObservable implements NoProguard {
    private static final String TAG = "ConfigManager";
    private static final String KEY_CONFIG = "config";

    /**
     * Written only inside setConfig under this object's lock; getConfig and getVersion read it
     * without the lock.
     */
    private GeneralResponse config;
    private Context context;

    public ConfigManager(Context context, String defaultConfig) {
        // Keeping the application context avoids holding a shorter-lived context such as an
        // Activity.
        this.context = context.getApplicationContext();
        // Loading default config
        loadConfig(Util.isEmpty(defaultConfig) ? "{\"version\":1}" : defaultConfig, false);
        loadSavedConfig();
    }

    private GeneralResponse parseConfig(String json) {
        GeneralResponse parsed;

        try {
            parsed = JsonHelper.getGson().fromJson(json, GeneralResponse.class);
        } catch (JsonSyntaxException e) {
            LogHelper.error(TAG, "convertToConfig: Failed to convert from json!", e);
            LogHelper.debug(TAG, "Bad json: " + json);
            return null;
        }

        return parsed;
    }

    private void setConfig(GeneralResponse newConfig, boolean persist) {
        // Java monitors are reentrant, so entering this block from inside applyConfig's
        // synchronized block does not deadlock.
        synchronized (this) {
            LogHelper.debug(TAG, "Updating GameSDK config: " + JsonHelper.getGson().toJson(newConfig));
            config = newConfig;

            if (persist) {
                LogHelper.debug(TAG, "Saving new config.");
                SharedPrefHelper.getInstance().saveStringTo(context, KEY_CONFIG, JsonHelper.getGson().toJson(newConfig));
            }
        }
    }

    private void loadConfig(String json, boolean persist) {
        if (Util.isEmpty(json)) {
            return;
        }

        GeneralResponse parsed = parseConfig(json);
        // A null parse result, from bad JSON or from JSON that Gson maps to null, leaves the
        // current config unchanged.
        if (parsed == null) {
            return;
        }

        applyConfig(parsed, persist);
    }

    private String loadDefaultConfig(Context context, String field) {
        LogHelper.debug(TAG, "Loading default config with key: " + field);

        // Looks up a string resource named AbrDefaultConfig_ plus the field, so "theme" looks up
        // AbrDefaultConfig_theme; getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("AbrDefaultConfig_" + field, "string", context.getPackageName());
        if (id == 0) {
            LogHelper.warn(TAG, "Couldn't find the default config with key" + field);
            return null;
        }

        return context.getResources().getString(id);
    }

    private void applyConfig(GeneralResponse newConfig, boolean persist) {
        // The first config is always taken. After that, a config replaces the current one only if
        // its version is higher and its time is positive. For example, with current version 2, an
        // incoming version 3 with time 0 is ignored. The check and the replacement are one step, so
        // answers that arrive together with the same new config announce it once.
        GeneralResponse oldConfig;
        synchronized (this) {
            if (config == null || (newConfig.getVersion() > config.getVersion() && newConfig.getTime() > 0)) {
                oldConfig = config;
                setConfig(newConfig, persist);
            } else {
                return;
            }
        }
        // Observers are notified outside the lock, and the replaced config is passed along; it is
        // null on the first load.
        markChangedAndNotify(oldConfig);
    }

    public String getString(Context context, String field) {
        String data = SharedPrefHelper.getInstance().getStringFrom(context, field);
        // Only a missing preference falls back to the resource; a stored empty string is returned
        // as it is.
        if (data == null) {
            data = loadDefaultConfig(context, field);
        }

        LogHelper.debug(TAG, "get String with key " + field + " value " + data);
        return data;
    }

    public void setString(Context context, String field, String data) {
        LogHelper.debug(TAG, "set String with key " + field + " value " + data);
        SharedPrefHelper.getInstance().saveStringTo(context, field, data);
    }

    public void updateConfig(GeneralResponse newConfig) {
        applyConfig(newConfig, true);
    }

    public GeneralResponse getConfig() {
        return config;
    }

    public int getVersion() {
        // Relies on a config having been accepted; if none was, config is still null here.
        return config.getVersion();
    }

    protected void loadSavedConfig() {
        String saved = SharedPrefHelper.getInstance().getStringFrom(context, KEY_CONFIG);
        LogHelper.debug(TAG, "Loading initial config: " + saved);
        // Load persisted config
        loadConfig(saved, false);
    }
}
