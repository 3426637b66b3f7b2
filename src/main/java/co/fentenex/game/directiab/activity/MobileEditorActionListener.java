package co.fentenex.game.directiab.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the mobile number field works as the OK button, while that is enabled.
 */
class MobileEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    MobileEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (activity.mobileNumberOk.isEnabled()) {
            activity.mobileNumberOk.performClick();
        }
        return true;
    }
}
