package agency.deema.sdk.vast;

/**
 * What the player reports to its Video.
 */
public interface VASTPlayerListener {
    void vastReady();

    void vastPlay();

    void vastError(int error);

    void vastError(String error);

    void vastClick();

    void vastComplete(boolean complete);

    void vastDismiss();
}
