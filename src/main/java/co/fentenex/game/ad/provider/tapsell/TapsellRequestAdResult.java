/*
 * Holds the Tapsell ad id from a successful request until showAd passes it back to the SDK. Only
 * this package can construct one.
 */
package co.fentenex.game.ad.provider.tapsell;

import co.fentenex.game.ad.core.RequestAdResult;

public class TapsellRequestAdResult extends RequestAdResult {
    private String adId;

    TapsellRequestAdResult(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
