package co.fentenex.game.directiab.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the code field works as the OK button, while that is enabled.
 */
class CodeEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    CodeEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (activity.codeOk.isEnabled()) {
            activity.codeOk.performClick();
        }
        return true;
    }
}
