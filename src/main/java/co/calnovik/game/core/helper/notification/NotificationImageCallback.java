/*
 * Finishes a notification whose large icon waits on an image load, then gives the built
 * Notification to the caller's DoneCallback. With a null bitmap it is built without a large icon.
 */
package co.calnovik.game.core.helper.notification;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import co.calnovik.game.core.helper.ImageLoaderHelper;

/**
 * Puts the loaded image on the notification, if it loaded, then builds it.
 */
class NotificationImageCallback implements ImageLoaderHelper.Callback {
    private final PushHelper helper;
    private final NotificationCompat.Builder builder;
    private final PushHelper.DoneCallback callback;

    NotificationImageCallback(PushHelper helper, NotificationCompat.Builder builder, PushHelper.DoneCallback callback) {
        this.helper = helper;
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // build() runs after the icon step, so the callback gets a notification even when no image
        // came.
        callback.done(builder.build());
    }
}
