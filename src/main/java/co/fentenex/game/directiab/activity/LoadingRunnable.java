package co.fentenex.game.directiab.activity;

import android.view.View;

/**
 * Shows or hides the loading view; back presses are ignored while it shows.
 */
class LoadingRunnable implements Runnable {
    private final PurchaseActivity activity;
    private final boolean loading;

    LoadingRunnable(PurchaseActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        activity.busy = loading;
        activity.loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
