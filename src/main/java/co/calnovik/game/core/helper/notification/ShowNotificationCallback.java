package co.calnovik.game.core.helper.notification;

import android.app.Notification;
import android.content.Context;

import co.calnovik.game.core.response.NotificationResponse;

/**
 * Posts the built notification under an id taken from the server's notification id, so a resent
 * notification replaces the shown one.
 */
class ShowNotificationCallback implements PushHelper.DoneCallback {
    private final PushHelper helper;
    private final Context context;
    private final NotificationResponse response;

    ShowNotificationCallback(PushHelper helper, Context context, NotificationResponse response) {
        this.helper = helper;
        this.context = context;
        this.response = response;
    }

    @Override
    public void done(Notification notification) {
        int id = response.getId() == null ? 0 : response.getId().hashCode();
        helper.notify(context, id, notification);
    }
}
