/*
 * Sets the purchase container's visibility from a mode string. Any mode other than exactly
 * "purchase", including one that differs only in case, hides it.
 */
package co.fentenex.game.directiab.activity;

import android.view.View;

/**
 * The purchase view shows only in the "purchase" mode.
 */
class ModeRunnable implements Runnable {
    private final PurchaseActivity activity;
    private final String mode;

    ModeRunnable(PurchaseActivity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.purchaseContainer.setVisibility(mode.equals("purchase") ? View.VISIBLE : View.GONE);
    }
}
