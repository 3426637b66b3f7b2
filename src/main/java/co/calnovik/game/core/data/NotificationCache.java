package co.calnovik.game.core.data;

import co.calnovik.game.core.response.NotificationResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What AbrNotificationManager persists: the ids it has seen and the notifications still to be
 * shown or repeated.
 */
public class NotificationCache {
    @SerializedName("idSet")
    private Set<String> idSet = new HashSet<>();
    @SerializedName("savedItems")
    private List<SavedNotification> savedItems = new ArrayList<>();

    public Set<String> getIdSet() {
        return idSet;
    }

    public List<SavedNotification> getSavedItems() {
        return savedItems;
    }

    /**
     * Kept with no showing counted yet.
     */
    public void addNotification(NotificationResponse n) {
        savedItems.add(new SavedNotification(n));
    }

    public SavedNotification findById(String id) {
        for (SavedNotification n : savedItems) {
            if (id == null ? n.getId() == null : id.equals(n.getId())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Replaces the saved content, keeping how often it has been shown.
     */
    public void updateNotification(String id, NotificationResponse n) {
        SavedNotification saved = findById(id);
        if (saved != null) {
            saved.copyFrom(n);
        }
    }
}
