// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): show options. The stand-in plays every ad
// the same way, so it keeps none of them.
package ir.tapsell.sdk;

public class TapsellShowOptions implements NoProguard {
    public void setRotationMode(int rotationMode) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setBackDisabled(boolean backDisabled) {
    }

    public void setShowDialog(boolean showDialog) {
    }

    public void setWarnBackPressedDialogMessage(String message) {
    }

    public void setWarnBackPressedDialogPositiveButtonText(String text) {
    }

    public void setWarnBackPressedDialogNegativeButtonText(String text) {
    }
}
