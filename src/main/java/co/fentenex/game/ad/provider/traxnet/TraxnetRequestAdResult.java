/*
 * Wraps the TraxnetAd returned by a request so showAd can show it and key its pending callback.
 * getProviderId reports that ad's own id.
 */
package co.fentenex.game.ad.provider.traxnet;

import co.fentenex.game.ad.core.RequestAdResult;

import ee.traxnet.sdk.TraxnetAd;

public class TraxnetRequestAdResult extends RequestAdResult {
    private TraxnetAd ad;

    public TraxnetRequestAdResult(TraxnetAd ad) {
        this.ad = ad;
    }

    public TraxnetAd getAd() {
        return ad;
    }

    public void setAd(TraxnetAd ad) {
        this.ad = ad;
    }

    @Override
    public String getProviderId() {
        return ad.getId();
    }
}
