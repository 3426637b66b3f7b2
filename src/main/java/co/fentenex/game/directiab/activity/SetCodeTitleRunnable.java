/*
 * Puts a given text into the login activity's code title. The text is fixed when the runnable is
 * built.
 */
package co.fentenex.game.directiab.activity;

class SetCodeTitleRunnable implements Runnable {
    private final LoginActivity activity;
    private final String title;

    SetCodeTitleRunnable(LoginActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        activity.codeTitle.setText(title);
    }
}
