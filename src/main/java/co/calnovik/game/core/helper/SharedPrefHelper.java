/*
 * Reads and writes long, String and String-set values in one private Android preferences file.
 * Most methods fetch the Context from the FenteNex manager's runtime info on each call. When that
 * Context is null they do nothing, or return a default of 0 or null. getStringFrom and
 * saveStringTo take the Context from the caller instead, so they do not depend on that lookup.
 * Every write goes through an editor committed with apply(), which updates the in-memory values at
 * once and writes to disk in the background. A write with a null or empty key is dropped.
 */
package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.calnovik.game.core.FenteNex;

import java.util.Set;

/**
 * Singleton over the "FenteNex" preferences file. Every key is stored with keyPrefix in front, so
 * key "score" is saved as "FenteNexSDK_score".
 */
public class SharedPrefHelper {
    public static final String keyPrefix = "FenteNexSDK_";
    public final static String prefsName = "FenteNex";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static SharedPrefHelper instance = new SharedPrefHelper();

    private SharedPrefHelper() {
    }

    public static SharedPrefHelper getInstance() {
        return instance;
    }

    /**
     * Looked up anew on every call and never cached. A null result makes each public accessor
     * below fall back to its default.
     */
    private Context getContext() {
        return FenteNex.getManager().getRuntimeInfoManager().getContext();
    }

    private String toPrefKey(String key) {
        return keyPrefix + key;
    }

    /**
     * Returns 0 both when nothing is stored under the key and when no Context is available.
     * Callers therefore cannot tell a stored 0 from a missing value: getLong("score") on a fresh
     * install gives 0.
     */
    public long getLong(String key) {
        if (getContext() == null) {
            return 0;
        }
        SharedPreferences pref = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getLong(toPrefKey(key), 0);
        }
        return 0;
    }


    /**
     * Uses the caller's Context directly, so it works before the shared runtime Context exists.
     * The context must not be null. A missing key gives null.
     */
    public String getStringFrom(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(toPrefKey(key), null);
        }
        return null;
    }

    public void saveStringTo(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // The key check comes before any write, so no entry named only by the prefix is ever
            // created here.
            if (TextUtils.isEmpty(key))
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(toPrefKey(key), value);
            editor.apply();
        }
    }

    /**
     * The Context and key checks end the call silently, so a caller gets no sign that nothing was
     * stored.
     */
    public void putLong(String key, long value) {
        if (getContext() == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (TextUtils.isEmpty(key))
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(toPrefKey(key), value);
            editor.apply();
        }
    }

    /**
     * Passing a null value makes the preferences editor remove the key instead of storing an empty
     * entry.
     */
    public void putString(String key, String value) {
        if (getContext() == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (TextUtils.isEmpty(key))
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(toPrefKey(key), value);
            editor.apply();
        }
    }

    public void putStringSet(String key, Set<String> value) {
        if (getContext() == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (TextUtils.isEmpty(key))
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(toPrefKey(key), value);
            editor.apply();
        }
    }

    public String getString(String key) {
        if (getContext() == null) {
            return null;
        }
        SharedPreferences pref = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(toPrefKey(key), null);
        }
        return null;
    }

    /**
     * Returns null when the key is missing or no Context is available, never an empty set.
     */
    public Set<String> getStringSet(String key) {
        if (getContext() == null) {
            return null;
        }
        SharedPreferences pref = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getStringSet(toPrefKey(key), null);
        }
        return null;
    }
}
