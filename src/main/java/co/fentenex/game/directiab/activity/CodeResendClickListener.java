package co.fentenex.game.directiab.activity;

import android.view.View;

/**
 * Requests a new code for the same number. The button is enabled only when the countdown is over.
 */
class CodeResendClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    CodeResendClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCode();
    }
}
