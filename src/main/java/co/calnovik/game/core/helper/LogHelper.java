/*
 * A thin wrapper over android.util.Log that gates debug output on one process-wide flag.
 */
package co.calnovik.game.core.helper;

import android.util.Log;

/**
 * SDK logging. Debug lines are written only after enableDebugMode; warnings and errors always.
 */
public class LogHelper {
    /**
     * Volatile, so a flag set on one thread is seen by logging calls on other threads. No method
     * clears it, so once enabled, debug output stays on for the life of the process.
     */
    private static volatile boolean debugMode = false;

    public static void enableDebugMode() {
        debugMode = true;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(String tag, String message) {
        if (debugMode) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable t) {
        if (debugMode) {
            Log.d(tag, message, t);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
