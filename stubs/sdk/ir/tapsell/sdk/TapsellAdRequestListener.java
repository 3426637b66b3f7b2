// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): the answer to Tapsell.requestAd.
package ir.tapsell.sdk;

public abstract class TapsellAdRequestListener implements NoProguard {
    public void onAdAvailable(String adId) {
    }

    public void onError(String message) {
    }
}
