package co.fentenex.game.ad.provider.vungle;

import co.calnovik.game.core.helper.LogHelper;

import com.vungle.warren.InitCallback;

/**
 * Logs how Vungle's start ended; the provider reads Vungle.isInitialized for its availability. A
 * failed start lets a later initialize try again.
 */
class InitListener implements InitCallback {
    private static final String TAG = "VungleAdProvider";
    private final VungleAdProvider provider;

    InitListener(VungleAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess() {
        LogHelper.debug(TAG, "Vungle initialized");
    }

    @Override
    public void onError(Throwable throwable) {
        LogHelper.warn(TAG, "Vungle failed to initialize: " + throwable.getMessage());
        synchronized (provider) {
            provider.initStarted = false;
        }
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
