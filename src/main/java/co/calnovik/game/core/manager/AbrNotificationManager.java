/*
 * Decides when server-sent notifications are shown, scheduled or kept for repeats, and persists
 * that state as JSON in shared preferences. restoreCache must run first: until it creates the
 * cache, handleNotificationJson ignores input, and handleNotificationResponse depends on that
 * cache. A new id is shown at once or scheduled for its publish date; an id already seen only
 * updates a cached entry. On each restore, expired or exhausted entries are pruned, and at most
 * one due entry is shown again, with its publish count raised.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.Intent;

import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.data.NotificationCache;
import co.calnovik.game.core.data.SavedNotification;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.helper.notification.PushHelper;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.NotificationResponse;

import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AbrNotificationManager {
    private static final String TAG = "AbrNotificationManager";

    private static final String KEY_NOTIFICATION_CACHE = "notificationCache";
    private static final String TYPE_PUSH = "push";
    private static final String TYPE_DIALOG = "dialog";
    public static final String EXTRA_NOTIFICATION_DATA = "notificationData";

    private NotificationCache notificationCache;
    private Context context;
    private PushHelper pushHelper;
    private TimeManager timeManager;
    private SharedPrefHelper prefHelper;

    public AbrNotificationManager(Context context) {
        this.context = context;
        this.pushHelper = new PushHelper();
        this.timeManager = TimeManager.getInstance();
        this.prefHelper = SharedPrefHelper.getInstance();
    }

    /**
     * A negative repeat count means unlimited repeats; otherwise repeats remain while publishCount
     * is less than repeatCount. With a repeat count of 3, this is true after one showing and false
     * after three; a repeat count of 0 is already exhausted.
     */
    private boolean hasRemainingRepeats(SavedNotification n) {
        int rc = n.getRepeatCount();
        if (rc < 0) {
            return true;
        } else {
            return n.getPublishCount() < n.getRepeatCount();
        }
    }

    private boolean hasDialog(NotificationResponse n) {
        return n.getTypeSet().contains(TYPE_DIALOG) && n.getDialogInfo() != null;
    }

    private void dispatchCachedNotifications() {
        final List<SavedNotification> savedItems = notificationCache.getSavedItems();
        if (savedItems == null || savedItems.isEmpty()) {
            return;
        }

        // The first pass drops entries that are invalid (no types, no publish date, or expired) or
        // out of repeats, using the iterator so they can be removed during the loop.
        for (Iterator<SavedNotification> iterator = savedItems.iterator(); iterator.hasNext(); ) {
            final SavedNotification n = iterator.next();
            if (!isValid(n)) {
                iterator.remove();
                continue;
            }

            if (!hasRemainingRepeats(n)) {
                iterator.remove();
            }
        }

        if (!savedItems.isEmpty()) {
            // Shows only the first remaining entry, in list order, whose publish date has passed,
            // then stops; the others wait for the next restore.
            for (SavedNotification n : savedItems) {
                if (n.getPublishDate().before(timeManager.getCurrentTime())) {
                    show(n);
                    n.setPublishCount(n.getPublishCount() + 1);
                    break;
                }
            }
        }

        // The cache is saved even when nothing was shown, so pruned entries also leave storage.
        saveCache();
    }

    private boolean hasPush(NotificationResponse n) {
        return n.getTypeSet().contains(TYPE_PUSH) && n.getPushInfo() != null;
    }

    private String loadCache() {
        return prefHelper.getStringFrom(context, KEY_NOTIFICATION_CACHE);
    }

    private boolean isValid(NotificationResponse n) {
        if (n.getTypeSet() == null || n.getTypeSet().isEmpty() || n.getPublishDate() == null) {
            return false;
        }

        // A missing expiration date means the notification never expires; one expiring exactly now
        // still counts as valid.
        return n.getExpirationDate() == null || !n.getExpirationDate().before(timeManager.getCurrentTime());
    }

    private void saveCache() {
        if (notificationCache == null) {
            notificationCache = new NotificationCache();
        }

        prefHelper.saveStringTo(context, KEY_NOTIFICATION_CACHE, JsonHelper.getGson().toJson(notificationCache));
    }

    private void show(NotificationResponse n) {
        if (hasPush(n)) {
            pushHelper.showNotification(context, n);
        }

        if (hasDialog(n)) {
            Intent dialogIntent = new Intent(context, NotificationActivity.class);
            // The notification goes in as an Intent extra, so its type must be Serializable or
            // Parcelable; NEW_TASK is required to start an activity from a non-Activity context.
            dialogIntent.putExtra(EXTRA_NOTIFICATION_DATA, n);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }
    }

    private void schedule(NotificationResponse n) {
        // Future notifications are recorded in the cache, and only those with push info are also
        // passed to the push helper's scheduler.
        notificationCache.addNotification(n);

        if (hasPush(n)) {
            pushHelper.scheduleNotification(context, n);
        }
    }

    private boolean isPublishedLater(NotificationResponse n) {
        Date publishDate = n.getPublishDate();
        return publishDate != null && publishDate.after(timeManager.getCurrentTime());
    }

    /**
     * A missing saved value starts an empty cache; malformed JSON makes Gson throw
     * JsonSyntaxException, which is not caught here and reaches the caller.
     */
    void restoreCache() {
        String json = loadCache();
        if (json == null) {
            notificationCache = new NotificationCache();
        } else {
            notificationCache = JsonHelper.getGson().fromJson(json, NotificationCache.class);
        }

        dispatchCachedNotifications();
    }

    public void handleNotificationResponse(GeneralResponse resp) {
        if (resp == null) {
            return;
        }

        NotificationResponse notif = resp.getNotification();
        if (notif == null) {
            return;
        }

        String id = notif.getId();
        // Set.add returns false for an id already seen, so each id is shown or scheduled at most
        // once. The id is recorded before the validity check, so an invalid notification's id also
        // counts as seen.
        if (notificationCache.getIdSet().add(id)) {
            if (isValid(notif)) {
                if (isPublishedLater(notif)) {
                    schedule(notif);
                } else {
                    show(notif);

                    SavedNotification s = new SavedNotification(notif);
                    // The showing above counts as the first publish, so with a repeat count of 1
                    // the entry is already exhausted and is not kept.
                    s.setPublishCount(1);
                    if (hasRemainingRepeats(s)) {
                        notificationCache.getSavedItems().add(s);
                    }
                }
            }
        } else {
            // Only ids that still have a cached entry are updated; a seen id whose entry was
            // pruned or never kept is ignored.
            if (notificationCache.findById(id) != null) {
                notificationCache.updateNotification(id, notif);
            }
        }

        saveCache();
    }

    public void handleNotificationJson(String json) {
        // Returns quietly until restoreCache has created the cache.
        if (notificationCache == null) {
            return;
        }

        GeneralResponse resp;
        try {
            resp = JsonHelper.getGson().fromJson(json, GeneralResponse.class);
        } catch (JsonSyntaxException e) {
            return;
        }

        handleNotificationResponse(resp);
    }
}
