package co.fentenex.game.ad.provider.mopub;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;

import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Hands the loaded banner view on; no fill and no connection become the no-ad and no-network
 * outcomes, any other error its number.
 */
class MoPubBannerListener extends DefaultBannerAdListener {
    private final BannerRequestCallback callback;

    MoPubBannerListener(MoPubAdProvider provider, BannerRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        callback.onSuccess(banner);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        if (errorCode == MoPubErrorCode.NO_FILL) {
            callback.onNoAdAvailable();
        } else if (errorCode == MoPubErrorCode.NO_CONNECTION) {
            callback.onNoNetwork();
        } else {
            callback.onError(errorCode.getIntCode());
        }
    }
}
