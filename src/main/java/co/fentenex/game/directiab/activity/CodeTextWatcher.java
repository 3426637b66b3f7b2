/*
 * Keeps the code step's OK button in step with the code field by rechecking it after every edit,
 * so clearing the field disables OK again.
 */
package co.fentenex.game.directiab.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The code's OK button is enabled once something is entered.
 */
class CodeTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    CodeTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness is checked, so any length of one or more enables OK.
        activity.codeOk.setEnabled(s.length() > 0);
    }
}
