package co.fentenex.game.ad.core;

import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

/**
 * Only logs how an ad log post went; the answer's config is applied by the response interceptor.
 */
class AdLogResponseCallback extends HttpCallback {
    private static final String TAG = "AdLogHelper";

    @Override
    public void onResponse(HttpResponse response) {
        if (response.isSuccessful()) {
            LogHelper.debug(TAG, "Ad log sent.");
        } else {
            LogHelper.warn(TAG, "Ad log refused: " + response.getCode());
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.warn(TAG, "Failed to send ad log: " + e.getMessage());
    }
}
