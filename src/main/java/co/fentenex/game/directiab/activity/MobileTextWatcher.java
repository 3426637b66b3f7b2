package co.fentenex.game.directiab.activity;

import android.text.Editable;
import android.text.TextWatcher;

import co.calnovik.game.core.helper.Util;

/**
 * Turns Persian digits typed into the mobile number field into ASCII ones, which the number check
 * and the payment URL need.
 */
class MobileTextWatcher implements TextWatcher {

    /**
     * The watcher edits the text it is given, so it keeps nothing of the activity.
     */
    MobileTextWatcher(PurchaseActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = Util.toEnglishDigits(s.toString());
        if (!digits.equals(s.toString())) {
            s.replace(0, s.length(), digits);
        }
    }
}
