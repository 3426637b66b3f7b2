/*
 * Exercises AbrNotificationManager end to end. Notification JSON built by notification() comes
 * either inside the start config or through handleNotificationJson. Each test reads the outcome
 * from Robolectric's notification shadow, the started activities, the scheduled alarms, and the
 * notification cache the SDK keeps in shared preferences. A due notification is shown at once,
 * counted in the cache and repeated on later starts until its repeatCount is used up. A future one
 * is scheduled as an alarm, while expired, untyped and already shown ones are not posted. cache()
 * re-reads the stored JSON on each call, so every check sees the latest persisted state.
 */
package co.calnovik.game.core.manager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.calnovik.game.TestSdk;
import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.data.NotificationCache;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.http.HttpRequest;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * One hour in milliseconds, used to place publish and expiry times around the current time.
     */
    private static final long HOUR = 3600_000L;

    private static String iso(long time) {
        // Serializes the Date with the SDK's own Gson so the format matches what the manager
        // parses, then strips the JSON quotes so notification() can wrap the value itself.
        return JsonHelper.getGson().toJson(new Date(time)).replace("\"", "");
    }

    /**
     * types is the inner text of typeSet, so an empty string gives an empty set. A null expire
     * leaves expirationDate out, and the titles and image URL embed the id so each notification
     * can be told apart.
     */
    private static String notification(String id, String types, long publish, Long expire, int repeat) {
        return "{\"id\":\"" + id + "\",\"typeSet\":[" + types + "],\"repeatCount\":" + repeat
                + ",\"publishDate\":\"" + iso(publish) + "\""
                + (expire == null ? "" : ",\"expirationDate\":\"" + iso(expire) + "\"")
                + ",\"pushInfo\":{\"title\":\"Push " + id + "\",\"text\":\"t\",\"image\":\"https://sdkapi.example/media/" + id + ".png\"}"
                + ",\"dialogInfo\":{\"title\":\"Dialog " + id + "\",\"text\":\"d\"}}";
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationCache cache() {
        // Reads the persisted cache on every call rather than keeping one, so assertions see what
        // the SDK last saved.
        String json = SharedPrefHelper.getInstance().getStringFrom(RuntimeEnvironment.getApplication(), "notificationCache");
        return JsonHelper.getGson().fromJson(json, NotificationCache.class);
    }

    @Test
    public void aDueNotificationShowsPushAndDialogAndRepeatsAtLaterStarts() {
        long now = System.currentTimeMillis();
        // Published an hour ago, expiring in an hour, typed both push and dialog, with repeat
        // count 2, so it is due at this start.
        TestSdk.startWith(config -> config.add("notification", JsonParser.parseString(
                notification("n1", "\"push\",\"dialog\"", now - HOUR, now + HOUR, 2))));
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.await(() -> shadowOf(notifications()).size() == 1);
        Notification push = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Push n1", push.extras.getString(Notification.EXTRA_TITLE));
        // A set large icon shows the pushInfo image was fetched before the push was posted.
        assertNotNull("image loaded", push.getLargeIcon());

        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), dialogIntent.getComponent().getClassName());
        // Building the activity from the recorded intent is what shows the dialog, since
        // Robolectric only records started activities without launching them.
        Robolectric.buildActivity(NotificationActivity.class, dialogIntent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dialog n1", shadowOf(dialog).getTitle().toString());
        // The first show counts as one publish.
        assertEquals(1, cache().findById("n1").getPublishCount());

        // The next start repeats it from the cache; after its repeat count it is dropped.
        notifications().cancelAll();
        TestSdk.start();
        TestSdk.await(() -> shadowOf(notifications()).size() == 1);
        // The second start brings the publish count to 2, equal to the repeat count.
        assertEquals(2, cache().findById("n1").getPublishCount());
        notifications().cancelAll();
        TestSdk.start();
        // A third start finds the repeats used up, removes the cache entry and posts nothing.
        assertNull(cache().findById("n1"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aLaterNotificationIsScheduledAndShownWhenTheAlarmFires() throws Exception {
        FenteNexManager manager = TestSdk.start();
        // Publish time an hour ahead with no expiry, so the manager schedules it rather than
        // showing it.
        long publish = System.currentTimeMillis() + HOUR;
        manager.getNotificationManager().handleNotificationJson(
                "{\"notification\":" + notification("later", "\"push\"", publish, null, 1) + "}");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Compared in whole seconds so a small difference below one second in the trigger time
        // does not fail the check.
        assertEquals(publish / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(0, shadowOf(notifications()).size());

        // Sending the alarm's PendingIntent by hand runs the path the alarm would run when it
        // fires.
        alarm.operation.send();
        TestSdk.await(() -> shadowOf(notifications()).size() == 1);
        assertEquals("Push later", shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void invalidExpiredAndRepeatedNotificationsAreNotShown() throws Exception {
        FenteNexManager manager = TestSdk.start();
        AbrNotificationManager notificationManager = manager.getNotificationManager();
        long now = System.currentTimeMillis();
        // Expired an hour ago, although it still had three repeats.
        notificationManager.handleNotificationJson("{\"notification\":" + notification("expired", "\"push\"", now - 2 * HOUR, now - HOUR, 3) + "}");
        // An empty typeSet, so there is no way to show it.
        notificationManager.handleNotificationJson("{\"notification\":" + notification("untyped", "", now - HOUR, null, 3) + "}");
        Thread.sleep(300);
        assertEquals(0, shadowOf(notifications()).size());
        // The expired id is recorded in the id set, yet no item is kept in the saved items, so it
        // will not come back on a later start.
        assertTrue(cache().getIdSet().contains("expired"));
        assertTrue(cache().getSavedItems().isEmpty());

        // Shown once, with no repeats left to keep; the same id again is not shown twice.
        notificationManager.handleNotificationJson("{\"notification\":" + notification("once", "\"push\"", now - HOUR, null, 1) + "}");
        // The same id handled a second time must not post a second notification.
        notificationManager.handleNotificationJson("{\"notification\":" + notification("once", "\"push\"", now - HOUR, null, 1) + "}");
        TestSdk.await(() -> shadowOf(notifications()).size() == 1);
        // An extra wait so a late duplicate would have time to appear before the count is checked
        // again.
        Thread.sleep(300);
        assertEquals(1, shadowOf(notifications()).size());
        // Nothing is left to repeat, so no cache entry remains for it.
        assertNull(cache().findById("once"));
    }
}
