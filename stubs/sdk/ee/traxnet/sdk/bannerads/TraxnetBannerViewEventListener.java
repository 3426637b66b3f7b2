// Stand-in for the Traxnet SDK (ee.traxnet.sdk.bannerads): a banner view's events.
package ee.traxnet.sdk.bannerads;

public interface TraxnetBannerViewEventListener {
    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String message);

    void onRequestFilled();

    void onHideBannerView();
}
