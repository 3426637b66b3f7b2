/*
 * A NotificationResponse copy plus publishCount, which NotificationCache keeps in savedItems.
 */
package co.calnovik.game.core.data;

import co.calnovik.game.core.response.NotificationResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A notification kept for repeating, with the number of times it has been shown.
 */
public class SavedNotification extends NotificationResponse {
    @SerializedName("publishCount")
    private int publishCount;

    /**
     * publishCount starts at the int default of 0.
     */
    public SavedNotification(NotificationResponse n) {
        copyFrom(n);
    }

    /**
     * copyFrom sets the seven inherited fields but never publishCount, so updateNotification
     * replaces the content while keeping the count. Being final, it cannot be overridden, so the
     * constructor always runs this body.
     */
    final void copyFrom(NotificationResponse n) {
        setId(n.getId());
        setTypeSet(n.getTypeSet());
        setPushInfo(n.getPushInfo());
        setDialogInfo(n.getDialogInfo());
        setRepeatCount(n.getRepeatCount());
        setPublishDate(n.getPublishDate());
        setExpirationDate(n.getExpirationDate());
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }
}
