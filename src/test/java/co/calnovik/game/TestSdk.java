package co.calnovik.game;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.FenteNexInitProvider;
import co.calnovik.game.core.manager.FenteNexManager;
import co.calnovik.game.core.manager.ProxyManager;
import co.calnovik.game.core.manager.TimeManager;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host game's part for tests: starts the backend stand-in, puts the host's meta-data in,
 * and starts the SDK through FenteNexInitProvider, as the platform does at app start.
 */
public final class TestSdk {
    public static final String AUTHORITY = "co.calnovik.game.core.fentenexinitprovider";
    public static final String API_KEY = "test-api-key";
    public static final String SIGN_KEY = "test-sign-key";

    private TestSdk() {
    }

    /** The backend stand-in, with its first config and no recorded requests. */
    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /** The host's meta-data; a null value leaves the key out. */
    public static Bundle metaData(String apiKey, String signKey) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        Bundle meta = info.applicationInfo.metaData;
        meta.putString("co.fentenex.API_KEY", apiKey);
        meta.putString("co.fentenex.SIGN_KEY", signKey);
        meta.putBoolean("co.fentenex.DEBUG_MODE", true);
        return meta;
    }

    /** Forgets the SDK of an earlier test, so the next start is a first start. */
    public static void resetSdk() {
        setStatic(FenteNex.class, "manager", null);
        setField(ProxyManager.getInstance(), "useProxy", true);
        setField(TimeManager.getInstance(), "serverTime", -1L);
        setField(TimeManager.getInstance(), "timeOffset", 0L);
    }

    /** Starts the SDK as an app start does and waits until it is initialized and synced. */
    public static FenteNexManager start() {
        return startWith(config -> { });
    }

    /** Like start, with the backend's config changed first (its changes stay until backend()). */
    public static FenteNexManager startWith(Consumer<JsonObject> configure) {
        configure.accept(backend().config());
        resetSdk();
        metaData(API_KEY, SIGN_KEY);
        Robolectric.setupContentProvider(FenteNexInitProvider.class, AUTHORITY);
        await(() -> FenteNex.getManager().isInitialized() && TimeManager.getInstance().getCurrentTime() != null
                && serverTimeKnown());
        return FenteNex.getManager();
    }

    public static boolean serverTimeKnown() {
        return (long) getField(TimeManager.getInstance(), "serverTime") > 0;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getField(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
