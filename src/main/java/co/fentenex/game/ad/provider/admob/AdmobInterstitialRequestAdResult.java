/*
 * Wraps a loaded InterstitialAd so AdmobAdProvider.showInterstitial can recognise it by type and
 * play it; the constructor is package-private, so only this package can create one.
 */
package co.fentenex.game.ad.provider.admob;

import co.fentenex.game.ad.core.RequestAdResult;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialRequestAdResult extends RequestAdResult {
    private InterstitialAd interstitialAd;

    AdmobInterstitialRequestAdResult(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
}
