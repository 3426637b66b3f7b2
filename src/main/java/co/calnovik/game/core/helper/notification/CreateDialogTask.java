/*
 * Builds the AlertDialog from a prepared builder and passes it to a DialogHelper.DoneCallback,
 * such as NotificationDialogListener.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlertDialog;

/**
 * Creates the dialog on the main thread and hands it on.
 */
class CreateDialogTask implements Runnable {
    private final DialogHelper helper;
    private final DialogHelper.DoneCallback callback;
    private final AlertDialog.Builder builder;

    CreateDialogTask(DialogHelper helper, DialogHelper.DoneCallback callback, AlertDialog.Builder builder) {
        this.helper = helper;
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void run() {
        // Creating a Dialog needs a thread with a Looper, so this task must not run on a plain
        // worker thread.
        callback.done(builder.create());
    }
}
