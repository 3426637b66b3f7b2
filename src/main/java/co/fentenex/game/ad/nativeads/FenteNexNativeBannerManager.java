/*
 * Thin facade over the Tapsell native banner API. loadAd sends a native-banner request through the
 * shared ad manager, and bindAd attaches an ad to a view manager. The nested Builder forwards each
 * layout setting to a Tapsell builder. The intended sequence is to build and inflate a view
 * manager with Builder, load an ad with loadAd, then pass both to bindAd.
 */
package co.fentenex.game.ad.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.callback.AbrNativeBannerListener;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;
import co.calnovik.game.core.NoProguard;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class FenteNexNativeBannerManager implements NoProguard {

    /**
     * Native banners go through the native-banner request path by zone id. The wrapper adapts the
     * listener to that path.
     */
    public static void loadAd(Activity activity, String zoneId, AbrNativeBannerListener listener) {
        NativeBannerListenerWrapper wrapper = new NativeBannerListenerWrapper(listener);
        FenteNexAd.getManager().requestNativeBanner(activity, zoneId, wrapper);
    }

    /**
     * Unwraps the view manager and the ad so Tapsell binds the native banner into the inflated
     * views, passing along the listener stored with the ad.
     */
    public static void bindAd(Activity activity, FenteNexNativeBannerViewManager viewManager, FenteNexNativeBannerAd nativeBanner) {
        TapsellNativeBannerManager.bindAd(activity,
                viewManager.getViewManager(),
                nativeBanner.getNativeBanner(),
                nativeBanner.getAdListener());
    }

    public static class Builder implements NoProguard {
        /**
         * Each setter forwards to this builder and returns this wrapper, so calls chain the same
         * way as on the Tapsell builder.
         */
        private TapsellNativeBannerManager.Builder builder;

        public Builder() {
            builder = new TapsellNativeBannerManager.Builder();
        }

        public Builder setLogoId(int id) {
            builder.setLogoId(id);
            return this;
        }

        public Builder setCTAButtonId(int id) {
            builder.setCTAButtonId(id);
            return this;
        }

        public Builder setTitleId(int id) {
            builder.setTitleId(id);
            return this;
        }

        public Builder setSponsoredId(int id) {
            builder.setSponsoredId(id);
            return this;
        }

        public Builder setDescriptionId(int id) {
            builder.setDescriptionId(id);
            return this;
        }

        public Builder setBannerId(int id) {
            builder.setBannerId(id);
            return this;
        }

        public Builder setClickableViewId(int id) {
            builder.setClickableViewId(id);
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            builder.setParentView(parentView);
            return this;
        }

        public Builder setContentViewTemplate(int contentViewTemplate) {
            builder.setContentViewTemplate(contentViewTemplate);
            return this;
        }

        public Builder setAppInstallationViewTemplate(int appInstallViewTemplate) {
            builder.setAppInstallationViewTemplate(appInstallViewTemplate);
            return this;
        }

        /**
         * Inflation uses whatever ids, parent view and templates were set before this call; the
         * result wraps Tapsell's view manager for use with bindAd.
         */
        public FenteNexNativeBannerViewManager inflateTemplate(Context context) {
            TapsellNativeBannerViewManager viewManager = builder.inflateTemplate(context);
            return new FenteNexNativeBannerViewManager(viewManager);
        }
    }
}
