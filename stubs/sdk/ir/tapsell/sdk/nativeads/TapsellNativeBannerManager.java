// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.nativeads): native banner request, the
// template builder and binding. Fills or refuses as the zone id says (standin.adnetwork.Script).
package ir.tapsell.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.Tapsell;
import standin.adnetwork.Script;

/**
 * Answers a native banner request after Script's delay with content made on the device: ad ids
 * numbered from 1 in this process, fixed texts, and solid-colour logo and banner bitmaps. The real
 * SDK gets each ad's id, texts and images from its server. bindAd then writes that content into a
 * template that the Builder inflated and left hidden.
 */
public class TapsellNativeBannerManager implements NoProguard {
    private static int adCount;

    public static void getAd(Context context, final String zoneId, final TapsellNativeBannerRequestListener listener) {
        if (Tapsell.getAppKey() == null) {
            Script.later(() -> listener.onError("Tapsell is not initialized"));
            return;
        }
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                String adId;
                synchronized (TapsellNativeBannerManager.class) {
                    adId = "tapsell-native-" + (++adCount);
                }
                listener.onAdAvailable(new TapsellNativeBanner(adId, zoneId,
                        "Ad " + adId, "Native banner of zone " + zoneId, "Install",
                        solid(64, 64, Color.BLUE), solid(320, 180, Color.GREEN)));
            }

            @Override
            public void noFill() {
                listener.onNoAdAvailable();
            }

            @Override
            public void noNetwork() {
                listener.onNoNetwork();
            }

            @Override
            public void error(String message) {
                listener.onError(message);
            }
        });
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Fills the template's parts that have an id with the banner's content; a click on the
     * clickable view (else the call-to-action button) tells the listener.
     */
    public static void bindAd(Activity activity, TapsellNativeBannerViewManager viewManager,
                              final TapsellNativeBanner banner, final TapsellNativeBannerAdListener listener) {
        View root = viewManager.root;
        setText(root, viewManager.titleId, banner.getTitle());
        setText(root, viewManager.descriptionId, banner.getDescription());
        setText(root, viewManager.ctaButtonId, banner.getCallToActionText());
        setText(root, viewManager.sponsoredId, "Sponsored");
        setImage(root, viewManager.logoId, banner.getLogo());
        setImage(root, viewManager.bannerId, banner.getBanner());
        View clickable = find(root, viewManager.clickableViewId != 0 ? viewManager.clickableViewId : viewManager.ctaButtonId);
        if (clickable != null) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(banner);
            });
        }
        root.setVisibility(View.VISIBLE);
    }

    private static View find(View root, int id) {
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setText(View root, int id, String text) {
        View view = find(root, id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    private static void setImage(View root, int id, Bitmap bitmap) {
        View view = find(root, id);
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
    }

    /**
     * Inflates the content template into the parent view; the template stays hidden until bindAd.
     * The stand-in serves content ads only, so the app-installation template is not used.
     */
    public static class Builder implements NoProguard {
        private int logoId;
        private int ctaButtonId;
        private int titleId;
        private int sponsoredId;
        private int descriptionId;
        private int bannerId;
        private int clickableViewId;
        private ViewGroup parentView;
        private int contentViewTemplate;

        public Builder setLogoId(int id) {
            logoId = id;
            return this;
        }

        public Builder setCTAButtonId(int id) {
            ctaButtonId = id;
            return this;
        }

        public Builder setTitleId(int id) {
            titleId = id;
            return this;
        }

        public Builder setSponsoredId(int id) {
            sponsoredId = id;
            return this;
        }

        public Builder setDescriptionId(int id) {
            descriptionId = id;
            return this;
        }

        public Builder setBannerId(int id) {
            bannerId = id;
            return this;
        }

        public Builder setClickableViewId(int id) {
            clickableViewId = id;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setContentViewTemplate(int template) {
            contentViewTemplate = template;
            return this;
        }

        public Builder setAppInstallationViewTemplate(int template) {
            return this;
        }

        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            View root = LayoutInflater.from(context).inflate(contentViewTemplate, parentView, false);
            root.setVisibility(View.GONE);
            parentView.addView(root);
            return new TapsellNativeBannerViewManager(root, logoId, ctaButtonId, titleId, sponsoredId,
                    descriptionId, bannerId, clickableViewId);
        }
    }
}
