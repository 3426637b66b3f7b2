/*
 * Records every callback from the request, show, banner and native banner interfaces as a short
 * text event in one synchronized list, so a test can poll has() while waiting and then compare the
 * whole list to check order. onAdReady and onSuccess also keep the item they were given, so a test
 * can show it afterwards or compare it with another callback's item. The two-argument onError
 * tells request errors from show errors by whether an ad has arrived yet.
 */
package co.fentenex.game.ad;

import co.fentenex.game.ad.callback.AbrBannerListener;
import co.fentenex.game.ad.callback.AbrNativeBannerListener;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's callbacks and listeners, writing down each event as text ("ready", "error 1",
 * "noAd", "noNetwork", "opened", "closed skipped=false", "reward", "show error 0", "filled",
 * "success").
 */
class RecordingCallbacks implements AbrRequestAdCallback, AbrShowAdCallback, AbrBannerListener, AbrNativeBannerListener {
    /**
     * Synchronized so adds and reads from different threads see one consistent list; a compound
     * read such as last() must still lock on the list itself.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    FenteNexAdItem ad;
    FenteNexNativeBannerAd nativeAd;

    @Override
    public void onAdReady(FenteNexAdItem item) {
        ad = item;
        events.add("ready");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The prefix depends on whether onAdReady has run: onError(1, "x") on a fresh instance
        // records "error 1", and after an ad arrived it records "show error 1".
        events.add((ad == null ? "error " : "show error ") + errorCode);
    }

    @Override
    public void onError(int errorCode) {
        events.add("error " + errorCode);
    }

    @Override
    public void onNoAdAvailable() {
        events.add("noAd");
    }

    @Override
    public void onNoNetwork() {
        events.add("noNetwork");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }

    @Override
    public void onAdClosed(boolean skipped) {
        events.add("closed skipped=" + skipped);
    }

    @Override
    public void onReward(FenteNexAdItem item, String reward) {
        events.add("reward");
    }

    @Override
    public void onRequestFilled() {
        events.add("filled");
    }

    @Override
    public void onSuccess(FenteNexNativeBannerAd nativeBannerAd) {
        nativeAd = nativeBannerAd;
        events.add("success");
    }

    boolean has(String event) {
        return events.contains(event);
    }

    String last() {
        synchronized (events) {
            // Locking on the list keeps the isEmpty check and the get on the same contents; with
            // nothing recorded it returns null.
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }
}
