package co.fentenex.game.directiab.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Stops the ticks of an earlier countdown and disables resend until the new one ends.
 */
class StartCountdownRunnable implements Runnable {
    private final LoginActivity activity;

    StartCountdownRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handler == null) {
            activity.handler = new Handler(Looper.getMainLooper());
        }
        activity.handler.removeCallbacksAndMessages(null);
        activity.codeResend.setEnabled(false);
    }
}
