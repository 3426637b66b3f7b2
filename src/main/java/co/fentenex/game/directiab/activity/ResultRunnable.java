/*
 * Holds a result code and an intent, and when run passes both to the purchase activity's
 * setResultAndFinish. This lets that step run later, on whatever thread runs it.
 */
package co.fentenex.game.directiab.activity;

import android.content.Intent;

class ResultRunnable implements Runnable {
    private final PurchaseActivity activity;
    private final int resultCode;
    private final Intent data;

    ResultRunnable(PurchaseActivity activity, int resultCode, Intent data) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        activity.setResultAndFinish(resultCode, data);
    }
}
