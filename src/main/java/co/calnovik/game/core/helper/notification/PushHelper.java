/*
 * Builds, posts and schedules app notifications, and as a BroadcastReceiver shows the ones whose
 * alarm fires. scheduleNotification puts a NotificationResponse in an intent extra and sets an
 * alarm for its publish time. onReceive reads that extra back and calls showNotification, which
 * builds through buildNotification and passes the result to ShowNotificationCallback. Building
 * first creates the notification channel on Android 8 and later, and may wait for an image load
 * before calling back. notify posts the finished notification on the main thread.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import co.calnovik.game.core.data.PushInfo;
import co.calnovik.game.core.helper.ImageLoaderHelper;
import co.calnovik.game.core.manager.AbrNotificationManager;
import co.calnovik.game.core.response.NotificationResponse;

import java.io.Serializable;

public class PushHelper extends BroadcastReceiver {
    private static final String TAG = "PushHelper";
    private static final String channelId = "FenteNexNotificationChannel";

    private ImageLoaderHelper imageLoader = new ImageLoaderHelper();

    /**
     * Channels exist only from API 26. Creating one that already exists with the same id does not
     * fail, so this runs before every build.
     */
    private void createChannel(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId,
                "FenteNexChannel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("");

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Relaunches the app's launcher activity; CLEAR_TASK drops the activities already in its task.
     * With no launcher intent this returns null, and the notification opens nothing when tapped.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (intent == null) {
            return null;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Posting again with an id already shown replaces that notification. Off the main thread, the
     * post is deferred through a PostNotificationTask on the main looper.
     */
    public void notify(Context context, int id, Notification notification) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            notificationManager.notify(id, notification);
        } else {
            new Handler(Looper.getMainLooper()).post(new PostNotificationTask(this, notificationManager, id, notification));
        }
    }

    /**
     * The small icon is the app's own icon. A null PushInfo returns without calling the callback.
     */
    public void buildNotification(Context context, PushInfo push, DoneCallback callback) {

        if (push == null) {
            return;
        }

        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(push.getTitle())
                .setContentText(push.getText())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(createContentIntent(context))
                .setAutoCancel(true);

        // Only null is checked here, so an empty image string still goes to the image loader.
        if (push.getImage() != null) {
            imageLoader.loadImage(push.getImage(), new NotificationImageCallback(this, builder, callback));
        } else {
            callback.done(builder.build());
        }
    }

    public void showNotification(Context context, NotificationResponse response) {
        buildNotification(context, response.getPushInfo(), new ShowNotificationCallback(this, context, response));
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent. A new
     * schedule therefore replaces the earlier alarm and its extras. RTC takes the publish date as
     * epoch milliseconds and does not wake a sleeping device.
     */
    public void scheduleNotification(Context context, NotificationResponse data) {
        Intent notificationIntent = new Intent(context, PushHelper.class);
        notificationIntent.putExtra(AbrNotificationManager.EXTRA_NOTIFICATION_DATA, data);

        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(AlarmManager.RTC, data.getPublishDate().getTime(), broadcast);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable dataObject = intent.getSerializableExtra(AbrNotificationManager.EXTRA_NOTIFICATION_DATA);

        // A missing extra, or one of another type, is ignored and nothing is shown.
        if (dataObject != null && dataObject instanceof NotificationResponse) {
            showNotification(context, (NotificationResponse) dataObject);
        }
    }

    public interface DoneCallback {
        void done(Notification notification);
    }
}
