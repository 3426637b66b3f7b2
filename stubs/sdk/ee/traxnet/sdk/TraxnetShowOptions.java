// Stand-in for the Traxnet SDK (ee.traxnet.sdk): show options. The stand-in plays every ad the same
// way, so it keeps none of them.
package ee.traxnet.sdk;

public class TraxnetShowOptions {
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
