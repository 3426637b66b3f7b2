/*
 * Fills the code title from the directiab_code_title format string. It uses the activity's mobile
 * number as it stands when the runnable runs, not when it is built.
 */
package co.fentenex.game.directiab.activity;

import co.calnovik.game.core.helper.ResourceHelper;

/**
 * Names the number the code was sent to.
 */
class UpdateCodeTitleRunnable implements Runnable {
    private final LoginActivity activity;

    UpdateCodeTitleRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.codeTitle.setText(String.format(ResourceHelper.getString(activity, "directiab_code_title"), activity.mobileNumber));
    }
}
