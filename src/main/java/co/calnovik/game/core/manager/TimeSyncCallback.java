/*
 * Finishes the server-time sync that HttpRequestManager starts. onResponse parses the body as a
 * GeneralResponse and reads its time, while onFailure only logs. Both paths clear
 * manager.timeSyncPending, and only a positive time sets TimeManager's server time and flushes the
 * requests that were held for it.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Takes the server time from the time answer, then sends the requests that waited for it. A
 * failed sync clears the pending flag, so the next request tries again.
 */
class TimeSyncCallback extends HttpCallback {
    private static final String TAG = "TimeSyncCallback";
    private final HttpRequestManager manager;

    TimeSyncCallback(HttpRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Stays 0 for a failed status, an empty body, bad JSON or a null parse result, and 0 skips
        // the flush below.
        long time = 0;
        if (response.isSuccessful() && response.getBody() != null) {
            try {
                GeneralResponse answer = JsonHelper.getGson().fromJson(response.getBody().asString(), GeneralResponse.class);
                time = answer == null ? 0 : answer.getTime();
            } catch (JsonSyntaxException e) {
                LogHelper.warn(TAG, "Bad time answer");
            }
        }
        // Cleared whatever the outcome, so a later request can start a fresh sync.
        manager.timeSyncPending = false;
        if (time > 0) {
            TimeManager.getInstance().setServerTime(time);
            manager.flushPendingRequests();
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.warn(TAG, "Time sync failed: " + e.getMessage());
        manager.timeSyncPending = false;
    }
}
