// Stand-in for the Traxnet SDK (ee.traxnet.sdk): the answer to Traxnet.requestAd.
package ee.traxnet.sdk;

public abstract class TraxnetAdRequestListener {
    public abstract void onAdAvailable(TraxnetAd ad);

    public void onNoAdAvailable() {
    }

    public void onNoNetwork() {
    }

    public void onError(String message) {
    }
}
