package co.calnovik.game.core.manager;

import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

/**
 * Logs the outcome of the play log; its answer's config is applied by the response interceptor.
 */
class PlayLogCallback extends HttpCallback {
    private static final String TAG = "PlayLogCallback";
    private final FenteNexManager manager;

    PlayLogCallback(FenteNexManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(HttpResponse response) {
        LogHelper.debug(TAG, "Play log sent: " + response.getCode());
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.warn(TAG, "Failed to send play log: " + e.getMessage());
    }
}
