package agency.deema.sdk;

/**
 * A game's callbacks for one Video.
 */
public interface DeemaVideoListener {
    void videoReady();

    void videoError(String message);

    /**
     * true when the video played to its end, false when it was skipped or closed early.
     */
    void videoComplete(boolean complete);

    void videoClick();

    void videoDismiss();

    void playRequestCanceled();
}
