// Stand-in for the Traxnet SDK (ee.traxnet.sdk.bannerads): banner sizes, in dp.
package ee.traxnet.sdk.bannerads;

public enum TraxnetBannerType {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_300x250(300, 250);

    final int widthDp;
    final int heightDp;

    TraxnetBannerType(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
