package co.fentenex.game.ad;

import android.app.Activity;

import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrRewardCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.core.FenteNexAdManager;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.LogHelper;

import java.util.Collections;
import java.util.Observer;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Static entry point for the ad service. Request, show and reward registration throw
 * IllegalStateException until initialize has run, and getManager returns null until then.
 */
public class FenteNexAd implements NoProguard {

    private static final String TAG = "FenteNexAd";

    private static FenteNexAdManager manager;
    private static Set<Observer> observers = Collections.newSetFromMap(new WeakHashMap<Observer, Boolean>());

    /**
     * Get the FenteNexAdManager instance.
     *
     * @return Ad manager instance
     */
    public static FenteNexAdManager getManager() {
        return manager;
    }

    /**
     * Initialize FenteNex ad service wrapper
     */
    public static void initialize(Activity activity) {
        // Only the first call builds the manager and notifies observers. Later calls, even with
        // another Activity, are ignored.
        if (manager == null) {
            LogHelper.debug(TAG, "Initializing FenteNexAd.");
            manager = new FenteNexAdManager(activity, FenteNex.getManager());
            notifyObservers();
        }
    }

    /**
     * Show loaded ad to the user.
     *
     * Note: Ads provided by this function can only be requested by calling {@link #requestAd(Activity, String, AbrRequestAdCallback)}.
     *
     * @param ad Ad item to be shown.
     * @param callback Callback to be notified when ad is finished (rewarded, interstitial).
     */
    public static void showAd(Activity activity, FenteNexAdItem ad, AbrShowAdCallback callback) {
        checkInitialized();
        manager.showAd(activity, ad, callback);
    }

    /**
     * Request ad.
     *
     * @param placement Placement of the ad.
     * @param callback Callback to be notified when ad is ready to be shown to the user. Ad information will be provided by this callback.
     */
    public static void requestAd(Activity activity, String placement, AbrRequestAdCallback callback) {
        checkInitialized();
        manager.requestAd(activity, placement, callback);
    }

    /**
     * Register a reward listener to notify you when a user receives a reward from any ad provider.
     *
     * @param callback Reward-ready callback to notify
     */
    public static void registerRewardCallback(AbrRewardCallback callback) {
        checkInitialized();
        manager.setRewardCallback(callback);
    }

    /**
     * Add an observer to be notified when initialize called.
     *
     * @param observer Observer to notify
     */
    public static void addObserver(Observer observer) {
        // Null observers are dropped. The set keeps each observer only once, and weakly, so a
        // banner view does not outlive its activity here.
        if (observer == null) {
            return;
        }
        // Observers added after initialize has run are never notified, because notification
        // happens only once.
        observers.add(observer);
    }

    /**
     * Check whether FenteNexAd is initialized.
     *
     * @return true only if FenteNexAd is initialized
     */
    public static boolean isInitialized() {
        return manager != null;
    }

    private static void checkInitialized() {
        if (manager == null) {
            throw new IllegalStateException("FenteNex SDK is not initialized. use initialize function before using FenteNexAd");
        }
    }

    /**
     * Each observer receives update(null, null), with no Observable and no argument.
     */
    private static void notifyObservers() {
        for (Observer observer : observers) {
            observer.update(null, null);
        }
    }
}
