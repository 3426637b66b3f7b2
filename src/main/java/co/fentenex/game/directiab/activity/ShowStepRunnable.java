package co.fentenex.game.directiab.activity;

import android.view.View;

/**
 * Shows the container of the step, "mobile" or "code", and hides the other.
 */
class ShowStepRunnable implements Runnable {
    private final LoginActivity activity;
    private final String step;

    ShowStepRunnable(LoginActivity activity, String step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        activity.mobileNumberContainer.setVisibility(step.equals("mobile") ? View.VISIBLE : View.GONE);
        activity.codeContainer.setVisibility(step.equals("code") ? View.VISIBLE : View.GONE);
    }
}
