package co.fentenex.game.directiab.activity;

import android.view.View;

import co.calnovik.game.core.helper.Util;

/**
 * Keeps the entered number, in ASCII digits, and requests a code for it.
 */
class MobileOkClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    MobileOkClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mobileNumber = Util.toEnglishDigits(activity.mobileNumberInput.getText().toString());
        activity.requestCode();
    }
}
