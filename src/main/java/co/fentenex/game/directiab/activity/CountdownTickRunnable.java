package co.fentenex.game.directiab.activity;

import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.helper.Util;

/**
 * Shows the seconds left on the resend button once a second; at zero the button says resend again
 * and is enabled.
 */
class CountdownTickRunnable implements Runnable {
    private final LoginActivity activity;

    CountdownTickRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds > 0) {
            activity.codeResend.setText(Util.toPersianDigits(String.valueOf(activity.countdownSeconds)));
            activity.countdownSeconds--;
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.codeResend.setText(ResourceHelper.getString(activity, "directiab_resend"));
            activity.codeResend.setEnabled(true);
        }
    }
}
