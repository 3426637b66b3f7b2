/*
 * The pay button's click starts payment on the activity, the same call the mobile field's keyboard
 * action makes.
 */
package co.fentenex.game.directiab.activity;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    private final PurchaseActivity activity;

    PayClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPayment();
    }
}
