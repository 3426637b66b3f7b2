package co.calnovik.game.core.manager;

import co.calnovik.game.core.callback.DoneCallback;

/**
 * Starts FenteNexManager's modules once the runtime info is initialized.
 */
class InitCallback implements DoneCallback {
    private final FenteNexManager manager;

    InitCallback(FenteNexManager manager) {
        this.manager = manager;
    }

    @Override
    public void done() {
        manager.onInitialized();
    }
}
