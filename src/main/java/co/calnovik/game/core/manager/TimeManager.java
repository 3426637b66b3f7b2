/*
 * Keeps the offset between a server-supplied clock and the device clock, so getCurrentTime returns
 * device time corrected by that offset; one eagerly created instance is shared.
 */
package co.calnovik.game.core.manager;

import androidx.annotation.NonNull;

import co.calnovik.game.core.helper.LogHelper;

import java.util.Date;

public class TimeManager {

    private static final String logTag = "TimeManager";

    private static TimeManager instance;

    static {
        instance = new TimeManager();
    }

    private long serverTime;
    private long timeOffset;

    private TimeManager() {
        // -1 marks that no server time is set, so hasServerTime is false until a positive value
        // arrives.
        serverTime = -1;
        timeOffset = 0L;
    }

    public static TimeManager getInstance() {
        return instance;
    }

    void setServerTime(long ts) {
        LogHelper.debug(logTag, "Setting server time: " + ts);
        serverTime = ts;
        // Example: server time 1000 and device time 800 give an offset of 200, which
        // getCurrentTime adds to each later device reading.
        timeOffset = serverTime - (new Date().getTime());
    }

    @NonNull
    public Date getCurrentTime() {
        return new Date(new Date().getTime() + timeOffset);
    }

    boolean hasServerTime() {
        // Zero and negative values count as no server time.
        return serverTime > 0;
    }
}
