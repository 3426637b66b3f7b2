package co.fentenex.game.ad.provider.mopub;

import co.calnovik.game.core.helper.LogHelper;

import com.mopub.common.SdkInitializationListener;

/**
 * Only logs the SDK's start; the provider reads MoPub.isSdkInitialized for its availability.
 */
class MoPubSdkInitListener implements SdkInitializationListener {
    MoPubSdkInitListener(MoPubAdProvider provider) {
    }

    @Override
    public void onInitializationFinished() {
        LogHelper.debug("MoPubAdProvider", "MoPub initialized");
    }
}
