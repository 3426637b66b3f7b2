/*
 * Holds one parsed ad as plain state that VastProcessor fills while walking a wrapper chain, then
 * DeemaActivity reads while playing. The list getters return the live lists, so callers add to
 * them directly. Tracking URLs are grouped per event through addTracking. Being Serializable, any
 * field added here must itself be serializable, or writing the model out fails.
 */
package agency.deema.sdk.models;

import agency.deema.sdk.DialogConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed VAST ad, with what its wrappers added. It is cached to a file and passed to the player
 * in an intent.
 */
public class VastModel implements Serializable {

    private String pickedMediaFileURL;
    private String clickThrough;
    /**
     * Final lists, filled in place through their getters. Each wrapper level appends to the same
     * list, so URLs from every level stay together in the order added, duplicates included.
     */
    private final ArrayList<String> impressions = new ArrayList<>();
    private final ArrayList<String> errorUrls = new ArrayList<>();
    private final ArrayList<String> clickTrackings = new ArrayList<>();
    private final HashMap<TrackingEventsType, ArrayList<String>> trackingUrls = new HashMap<>();
    private VastResource companion;

    /**
     * These three are read only by the player's back-button handling.
     */
    private boolean backDisabled;
    private boolean showDialog;
    private DialogConfig dialogConfig;

    public String getPickedMediaFileURL() {
        return pickedMediaFileURL;
    }

    public void setPickedMediaFileURL(String pickedMediaFileURL) {
        this.pickedMediaFileURL = pickedMediaFileURL;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public ArrayList<String> getImpressions() {
        return impressions;
    }

    public ArrayList<String> getErrorUrls() {
        return errorUrls;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    /**
     * Creates the event's list on first use, then appends. Two Tracking entries with the same
     * event keep both URLs in order.
     */
    public void addTracking(Tracking tracking) {
        if (!trackingUrls.containsKey(tracking.getEvent())) {
            trackingUrls.put(tracking.getEvent(), new ArrayList<String>());
        }
        trackingUrls.get(tracking.getEvent()).add(tracking.getValue());
    }

    /**
     * The URLs of one event; empty when the ad has none.
     */
    public List<String> getTrackingUrls(TrackingEventsType event) {
        // A missing event gets a new empty list, so adding to that result does not change the
        // model, while a present event returns the live list.
        return trackingUrls.containsKey(event) ? trackingUrls.get(event) : new ArrayList<String>();
    }

    public VastResource getCompanion() {
        return companion;
    }

    public void setCompanion(VastResource companion) {
        this.companion = companion;
    }

    public boolean isBackDisabled() {
        return backDisabled;
    }

    public void setbackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public void setDialogConfig(DialogConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
    }
}
