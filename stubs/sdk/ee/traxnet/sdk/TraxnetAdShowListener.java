// Stand-in for the Traxnet SDK (ee.traxnet.sdk): the events of one shown ad.
package ee.traxnet.sdk;

public abstract class TraxnetAdShowListener {
    public void onOpened(TraxnetAd ad) {
    }

    public void onClosed(TraxnetAd ad) {
    }
}
