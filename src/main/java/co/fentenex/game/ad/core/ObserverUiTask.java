package co.fentenex.game.ad.core;

/**
 * Runs on the UI thread for each notification a FenteNexBannerView receives (the ad SDK's
 * initialization, a new config): it marks a load as pending and starts it when the view can load.
 * While a load is in flight the mark stays, and a failed load retries it.
 */
class ObserverUiTask implements Runnable {
    private final FenteNexBannerView view;

    ObserverUiTask(FenteNexBannerView view, Object arg) {
        this.view = view;
    }

    @Override
    public void run() {
        view.pendingLoad = true;
        view.retryPendingLoad();
    }
}
