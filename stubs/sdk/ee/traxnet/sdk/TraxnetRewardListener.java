// Stand-in for the Traxnet SDK (ee.traxnet.sdk): the app's one listener told how each shown ad ended.
package ee.traxnet.sdk;

public interface TraxnetRewardListener {
    void onAdShowFinished(TraxnetAd ad, boolean completed);
}
