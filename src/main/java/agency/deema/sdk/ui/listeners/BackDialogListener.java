package agency.deema.sdk.ui.listeners;

/**
 * The two answers of BackDialog.
 */
public interface BackDialogListener {
    void onBackDialogCancelVideo();

    void onBackDialogContinueVideo();
}
