// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): the events of Tapsell.showAd.
package ir.tapsell.sdk;

public abstract class TapsellAdShowListener implements NoProguard {
    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onError(String message) {
    }

    public void onRewarded(boolean completed) {
    }
}
