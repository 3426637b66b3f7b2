/*
 * Keeps a process-wide handle to the application object and to the most recent activity, and does
 * early process setup. The constructor stores the instance that getInstance returns.
 * attachBaseContext tries to install a multidex class found by reflection, then makes the
 * ProxyManager selector the JVM default. onCreate registers activity lifecycle callbacks only in
 * the main process. Those callbacks feed setCurrentActivity, which backs getCurrentActivity, and
 * the first activity recorded there also starts a reflective ad manager initialization.
 */
package co.calnovik.game.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import co.calnovik.game.core.manager.ProxyManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.ProxySelector;

public class AbrApplication extends Application {

    public static final String TAG = "AbrApplication";
    /**
     * Both names are kept reversed and are reversed again in loadMultiDexClass before lookup. The
     * second name is tried only when the first one fails to load.
     */
    private static final String MULTIDEX_CLASS_NAME = "xeDitluM.xeditlum.troppus.diordna";
    private static final String MULTIDEX_FALLBACK_CLASS_NAME = "xeDitluM.xeditlum.xdiordna";
    private static AbrApplication instance;
    private WeakReference<Activity> activityRef;

    public AbrApplication() {
        // Set when the framework constructs the application, so getInstance returns null before
        // that point.
        instance = this;
    }

    /**
     * Returns null instead of throwing, so callers can treat an absent class as an optional
     * dependency that is simply missing.
     */
    private static Class<?> loadClassOrNull(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, className + " does not exist.");
            return null;
        }
    }

    /**
     * Reflection keeps the ad class optional: a missing class or a failing call is logged and
     * ignored. invoke(null, ...) calls a static initialize(Activity).
     */
    private static void initWrapperAdManager(Activity activity) {
        Log.d(TAG, "Trying to initialize WrapperAdManager");
        Class<?> wrapperAdManagerClass = loadClassOrNull("co.fentenex.game.ad.WrapperAdManager");
        if (wrapperAdManagerClass == null) return;
        try {
            Method method = wrapperAdManagerClass.getMethod("initialize", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize WrapperAdManager", e);
        }
    }

    public static AbrApplication getInstance() {
        return instance;
    }

    /**
     * activityRef is null only until the first call, so the ad manager is initialized once per
     * application instance, with the first activity. Later calls only replace the weak reference.
     */
    final void setCurrentActivity(Activity activity) {
        if (activityRef == null) {
            initWrapperAdManager(activity);
        }
        activityRef = new WeakReference<>(activity);
    }

    private Class<?> loadMultiDexClass() {
        Class<?> multiDex = loadClassOrNull(new StringBuilder(MULTIDEX_CLASS_NAME).reverse().toString());
        if (multiDex == null) {
            multiDex = loadClassOrNull(new StringBuilder(MULTIDEX_FALLBACK_CLASS_NAME).reverse().toString());
        }
        return multiDex;
    }

    /**
     * Finds this pid among the running processes and compares that entry's name with the package
     * name. A pid not in the list gives false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (pid == processInfo.pid) {
                return getApplicationContext().getPackageName().equals(processInfo.processName);
            }
        }
        return false;
    }

    public Activity getCurrentActivity() {
        // Null before any activity was recorded. The weak reference lets a destroyed activity be
        // collected, after which this returns null too.
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext() called");
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext because the install call receives this application as
        // its Context.
        Class<?> multiDexClass = loadMultiDexClass();
        if (multiDexClass == null) {
            Log.e(TAG, "MultiDex not available");
        } else {
            try {
                Method method = multiDexClass.getMethod("install", Context.class);
                method.invoke(null, this);
            } catch (Exception e) {
                Log.e(TAG, "MultiDex install failed", e);
            }
        }

        // Done in every process, including those where onCreate returns early, so connections that
        // use the default ProxySelector go through ProxyManager everywhere.
        ProxySelector.setDefault(ProxyManager.getOrCreate(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Started.");

        // Secondary processes skip the lifecycle callbacks, so no activity is recorded through
        // them there.
        if (!this.isMainProcess()) {
            return;
        }

        this.registerActivityLifecycleCallbacks(new AbrActivityLifecycleCallbacks(this));
    }
}
