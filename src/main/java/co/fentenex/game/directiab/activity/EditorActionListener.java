package co.fentenex.game.directiab.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the mobile number field goes on to payment, as the pay button does.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final PurchaseActivity activity;

    EditorActionListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.startPayment();
        return true;
    }
}
