/*
 * Shows a dialog described by a NotificationResponse passed in the launching intent. The activity
 * finishes when the dialog is dismissed, or at once if the intent or a valid extra is missing.
 */
package co.calnovik.game.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import co.calnovik.game.core.R;
import co.calnovik.game.core.helper.notification.DialogHelper;
import co.calnovik.game.core.manager.AbrNotificationManager;
import co.calnovik.game.core.response.NotificationResponse;

import java.io.Serializable;

public class NotificationActivity extends Activity implements DialogInterface.OnDismissListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Serializable notificationObject = intent.getSerializableExtra(AbrNotificationManager.EXTRA_NOTIFICATION_DATA);
        // The instanceof check also rejects null. Any other Serializable type ends the activity
        // without showing anything.
        if (notificationObject == null || !(notificationObject instanceof NotificationResponse)) {
            finish();
            return;
        }

        NotificationResponse notificationData = (NotificationResponse) notificationObject;
        // The activity stays open behind the dialog until onDismiss runs and finishes it.
        new DialogHelper().buildDialog(this, notificationData.getDialogInfo(), new NotificationDialogListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
