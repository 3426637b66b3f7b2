package co.calnovik.game.core.manager;

import co.calnovik.game.core.callback.DoneCallback;

/**
 * Marks the runtime info initialized once the device info is ready, then tells the caller.
 */
class InitDoneCallback implements DoneCallback {
    private final RuntimeInfoManager runtimeInfoManager;
    private final DoneCallback callback;

    InitDoneCallback(RuntimeInfoManager runtimeInfoManager, DoneCallback callback) {
        this.runtimeInfoManager = runtimeInfoManager;
        this.callback = callback;
    }

    @Override
    public void done() {
        runtimeInfoManager.markInitialized();
        if (callback != null) {
            callback.done();
        }
    }
}
