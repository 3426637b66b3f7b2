/*
 * Holds a ready Notification and its id until run() hands both to
 * NotificationManagerCompat.notify, which shows it or replaces the one already shown under that
 * id.
 */
package co.calnovik.game.core.helper.notification;

import android.app.Notification;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts a notification on the main thread.
 */
class PostNotificationTask implements Runnable {
    private final PushHelper helper;
    private final NotificationManagerCompat notificationManager;
    private final int id;
    private final Notification notification;

    PostNotificationTask(PushHelper helper, NotificationManagerCompat notificationManager, int id, Notification notification) {
        this.helper = helper;
        this.notificationManager = notificationManager;
        this.id = id;
        this.notification = notification;
    }

    @Override
    public void run() {
        // The id is the key for replacement: posting the same id twice updates one notification
        // rather than adding a second.
        notificationManager.notify(id, notification);
    }
}
