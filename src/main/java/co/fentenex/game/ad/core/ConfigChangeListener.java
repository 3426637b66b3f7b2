package co.fentenex.game.ad.core;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

/**
 * Re-runs provider initialization when a new config arrives, so networks named only by the newer
 * config are started, with the activity AdProviderManager saw last. Nothing runs once that
 * activity is gone; the next load or show initializes the network it needs.
 */
class ConfigChangeListener implements Observer {
    private final AdProviderManager manager;

    ConfigChangeListener(AdProviderManager manager) {
        this.manager = manager;
    }

    @Override
    public void update(Observable observable, Object oldConfig) {
        final Activity activity = manager.activityRef.get();
        if (activity != null) {
            // The config arrives on the HTTP client's thread; the networks start on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.initProviders(activity);
                }
            });
        }
    }
}
