// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk.nativeads): a loaded native banner's content.
package ir.tapsell.sdk.nativeads;

import android.graphics.Bitmap;

import ir.tapsell.sdk.NoProguard;

public class TapsellNativeBanner implements NoProguard {
    private final String adId;
    private final String zoneId;
    private final String title;
    private final String description;
    private final String callToActionText;
    private final Bitmap logo;
    private final Bitmap banner;

    public TapsellNativeBanner(String adId, String zoneId, String title, String description,
                               String callToActionText, Bitmap logo, Bitmap banner) {
        this.adId = adId;
        this.zoneId = zoneId;
        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;
        this.logo = logo;
        this.banner = banner;
    }

    public String getAdId() {
        return adId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public Bitmap getBanner() {
        return banner;
    }
}
