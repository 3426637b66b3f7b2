package co.calnovik.game.core.activity;

import android.app.AlertDialog;

import co.calnovik.game.core.helper.notification.DialogHelper;

/**
 * Shows the built dialog over NotificationActivity, which finishes when it is dismissed.
 */
class NotificationDialogListener implements DialogHelper.DoneCallback {
    private final NotificationActivity activity;

    NotificationDialogListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AlertDialog dialog) {
        if (activity.isFinishing()) {
            return;
        }
        dialog.setOnDismissListener(activity);
        dialog.show();
    }
}
