/*
 * Adapts the Vungle SDK to the AdProvider contract. initialize starts the SDK at most once at a
 * time, guarded by initStarted under the instance lock, with an InitListener tied to this
 * provider. loadAd and showAd pass the provider zone id straight to the SDK, with LoadAdListener
 * and PlayAdListener wrapping the caller's callback. Banners are refused.
 */
package co.fentenex.game.ad.provider.vungle;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.vungle.warren.Vungle;

public class VungleAdProvider extends AdProvider {
    private static final String TAG = "VungleAdProvider";

    public static final String PROVIDER_NAME = "Vungle";

    public static final String[] CLASS_NAMES = new String[]{
            "com.vungle.warren.Vungle",
            "com.vungle.warren.PlayAdCallback",
            "com.vungle.warren.LoadAdCallback",
            "com.vungle.warren.InitCallback"
    };
    /**
     * Set when an SDK init call is made; cleared here only if that call throws, so a failed start
     * can be tried again.
     */
    boolean initStarted = false;

    @Override
    public boolean isAvailable() {
        return Vungle.isInitialized();
    }

    @Override
    public void showAd(Activity activity, FenteNexAdItem item, ShowAdCallback callback) {
        String providerZoneId = item.getProviderInfo().getProviderZoneId();

        // An unready placement is not played; the caller gets error 0 instead.
        if (Vungle.canPlayAd(providerZoneId)) {
            Vungle.playAd(providerZoneId, null, new PlayAdListener(this, callback, item));
        } else {
            callback.onError(0, "Vungle ad not ready!");
        }
    }

    @Override
    public void initialize(Activity activity, AdProviderResponse response) {
        setProviderResponse(response);

        // Checked outside the lock; the initStarted flag below is what stops two threads from both
        // calling init.
        if (Vungle.isInitialized())
            return;

        synchronized (this) {
            if (initStarted)
                return;

            initStarted = true;

            try {
                Vungle.init(response.getKey(), activity.getApplicationContext(), new InitListener(this));
            } catch (Exception e) {
                initStarted = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo providerZoneInfo, AdRequestCallback callback) {
        // No readiness check here; the result reaches the caller through LoadAdListener.
        Vungle.loadAd(providerZoneInfo.getProviderZoneId(), new LoadAdListener(this, callback));
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo providerZoneInfo, BannerRequestCallback callback) {
        LogHelper.debug(TAG, "Vungle: vungle ads does not support banner ad");
        // Banners are always refused with error 102.
        callback.onError(102);
    }

    @Override
    public void applyProviderResponse(AdProviderResponse providerResponse) {
        synchronized (this) {
            // A null response is ignored, keeping the previous one.
            if (providerResponse != null) {
                setProviderResponse(providerResponse);
            }
        }
    }
}
