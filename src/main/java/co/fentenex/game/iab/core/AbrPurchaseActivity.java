/*
 * Runs one store purchase behind a centred progress spinner and returns its outcome to the caller
 * as an activity result. onCreate starts InitPurchaseTask on a private executor, which asks
 * IabManager for a buy bundle off the UI thread. deliverBundle then launches the store's intent
 * sender, and onActivityResult passes the store's reply to PurchaseResultTask, whose onPostExecute
 * maps the IabManager status to a result code. The Status field is saved across recreation and
 * gates each step, so a stale reply is ignored and a result is recorded only once status is
 * RESULT. A RePurchase outcome loops back to the init step.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.fentenex.game.iab.data.PurchaseIntentData;
import co.fentenex.game.iab.helper.IabUtils;
import co.calnovik.game.core.helper.LogHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AbrPurchaseActivity extends Activity {

    private ProgressBar progressBar;
    /**
     * Moves INIT, then RUNNING when the init task is queued, then RESULT when the store answers,
     * then FINISHED when a result is set.
     */
    private Status status;
    /**
     * Set by showLoading and not cleared anywhere in this class; while true, onBackPressed
     * swallows the back key.
     */
    private boolean loading;
    private IabManager iabManager;
    /**
     * Runs both background tasks: two core threads, up to five threads, idle extra threads
     * reclaimed after five minutes, and at most ten queued tasks.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<>(10));

    /**
     * Takes the activity as its only parameter because the class is static. Every failure path
     * (manager unavailable, null bundle, RemoteException) ends in finishWithError, which posts to
     * the UI thread; success hands the bundle to deliverBundle.
     */
    public static class InitPurchaseTask extends AsyncTask<AbrPurchaseActivity, Void, Void>
    {
        @Override
        protected Void doInBackground(AbrPurchaseActivity... activities)
        {
            LogHelper.debug("AbrPurchaseActivity", "Running InitPurchaseTask in " + Thread.currentThread().getName());
            AbrPurchaseActivity activity = activities[0];

            if (!activity.iabManager.isAvailable()) {
                LogHelper.error("AbrPurchaseActivity", "IabManager is not ready.");
                activity.finishWithError();
                return null;
            }

            try {
                // SKU, type and payload come from the PURCHASE_INTENT_DATA extra, which
                // executeInitPurchase has already checked for null.
                Bundle bundle = activity.iabManager.requestBuyIntent(activity.getPackageName(), activity.getPurchaseIntentData().getSku(), activity.getPurchaseIntentData().getType(), activity.getPurchaseIntentData().getDeveloperPayload());
                if (bundle == null) {
                    LogHelper.error("AbrPurchaseActivity", "Bundle is null.");
                    activity.finishWithError();
                    return null;
                }
                activity.deliverBundle(bundle);
            } catch (RemoteException e) {
                LogHelper.error("AbrPurchaseActivity", "Exception happened running the intent", e);
                activity.finishWithError();
            }
            return null;
        }
    }

    /**
     * Parameters are positional: activity, boxed Integer result code, then the store's Intent, as
     * built in onActivityResult. doInBackground resolves the reply through IabManager, and
     * onPostExecute runs on the UI thread, where the activity can be finished.
     */
    public static class PurchaseResultTask extends AsyncTask<Object, Void, PurchaseResultHolder>
    {
        @Override
        protected PurchaseResultHolder doInBackground(Object... params) {
            LogHelper.debug("AbrPurchaseActivity", "Running PurchaseResultTask in " + Thread.currentThread().getName());
            AbrPurchaseActivity activity = (AbrPurchaseActivity) params[0];
            Integer resultCode = (Integer) params[1];
            Intent data = (Intent) params[2];
            // With the manager unavailable the holder carries a null result, which onPostExecute
            // turns into -1006 plus the store intent passed through IabUtils.putCancelResult.
            if (!activity.iabManager.isAvailable())
                return new PurchaseResultHolder(null, activity, data);

            return new PurchaseResultHolder(activity.iabManager.handleActivityResult(resultCode, data, activity.getPurchaseIntentData()), activity, data);
        }

        @Override
        protected void onPostExecute(PurchaseResultHolder result)
        {
            LogHelper.debug("AbrPurchaseActivity", "PurchaseResultTask: onPostExecute");
            super.onPostExecute(result);

            AbrPurchaseActivity activity = result.getActivity();
            IabManager.PurchaseResult purchaseResult = result.getResult();

            if (purchaseResult == null)
            {
                activity.setResultAndFinish(-1006, IabUtils.putCancelResult(result.getIntent()));
                return;
            }

            // For example, Fake finishes with -1003 and the intent from purchaseResult. RePurchase
            // sets no result and starts a new buy flow instead, so the activity stays open.
            if (purchaseResult.getStatus() == IabManager.PurchaseResultStatus.Done) {
                activity.setResultAndFinish(Activity.RESULT_OK, purchaseResult.getResult());
            } else if (purchaseResult.getStatus() == IabManager.PurchaseResultStatus.Failed) {
                activity.setResultAndFinish(-1006, purchaseResult.getResult());
            } else if (purchaseResult.getStatus() == IabManager.PurchaseResultStatus.Fake) {
                activity.setResultAndFinish(-1003, purchaseResult.getResult());
            } else if (purchaseResult.getStatus() == IabManager.PurchaseResultStatus.Cancelled) {
                activity.setResultAndFinish(Activity.RESULT_CANCELED, purchaseResult.getResult());
            } else if (purchaseResult.getStatus() == IabManager.PurchaseResultStatus.RePurchase) {
                activity.restartPurchase();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only until showLoading runs; after the store has answered, only the result
        // path finishes the activity.
        if (!loading)
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any status other than RUNNING, such as a second reply after RESULT or FINISHED, is
        // logged and dropped.
        if (status != Status.RUNNING) {
            LogHelper.error("AbrPurchaseActivity", "onActivityResult, Bad Status: " + this.status + " result code " + resultCode);
            return;
        }

        // Status moves to RESULT before either branch because setResultAndFinish records a result
        // only in that status.
        setStatus(Status.RESULT);
        // A reply without extras has nothing to validate, so the store's own result code and
        // intent go straight back to the caller.
        if (data == null || data.getExtras() == null) {
            LogHelper.error("AbrPurchaseActivity", "Empty intent!");
            setResultAndFinish(resultCode, data);
            return;
        }

        logExtras("storeResult", data);
        showLoading();

        new PurchaseResultTask().executeOnExecutor(executor,this, Integer.valueOf(resultCode), data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // no orientation request on Android 8.0 (API 26)
            // Any value other than exactly "Landscape" gives portrait; when the key is absent the
            // default is Landscape.
            if (getPurchaseOrientation().equals("Landscape"))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View layout = createProgressLayout();
        this.setContentView(layout);

        iabManager = IabManager.getOrCreate(this);

        // Only a fresh start, or a recreation saved while still INIT, launches the init task, so
        // recreating the activity mid-purchase does not open the store a second time.
        if (savedInstanceState != null && savedInstanceState.containsKey("status"))
        {
            setStatus((Status) savedInstanceState.getSerializable("status"));
            LogHelper.debug("AbrPurchaseActivity", "onCreate: (savedStatus = " + status + ")");
        }
        else
        {
            status = Status.INIT;
        }

        if (status == Status.INIT)
        {
            executeInitPurchase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        LogHelper.debug("AbrPurchaseActivity", "onSaveInstanceState: Saving status = " + status);
        // Status is the only state kept across recreation; the purchase data is reread from the
        // launching intent on each call.
        outState.putSerializable("status", status);
    }

    /**
     * Hops to the UI thread because InitPurchaseTask calls it from a worker thread, and shows the
     * store's buy intent there; its answer comes to onActivityResult.
     */
    private void deliverBundle(final Bundle bundle)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If BUY_INTENT is absent the PendingIntent is null and the resulting
                    // NullPointerException is caught below, ending in finishWithError like any
                    // other start failure.
                    PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
                    // Request code 1000 is not checked in onActivityResult, which relies on status
                    // instead.
                    startIntentSenderForResult(buyIntent.getIntentSender(), 1000, new Intent(), 0, 0, 0);
                } catch (Exception e) {
                    LogHelper.error("AbrPurchaseActivity", "Failed to start the store's buy intent", e);
                    finishWithError();
                }
            }
        });
    }

    private void setStatus(Status status)
    {
        this.status = status;
    }

    private void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs each extra under the given prefix, e.g. storeResult[RESPONSE_CODE] = 0; returns early
     * for a null intent or one without extras.
     */
    private void logExtras(String logKey, Intent data)
    {
        if (data == null || data.getExtras() == null)
            return;

        for (String key : data.getExtras().keySet())
            LogHelper.debug("AbrPurchaseActivity", logKey + "[" + key + "] = " + data.getExtras().get(key));
    }

    private PurchaseIntentData getPurchaseIntentData()
    {
        return (PurchaseIntentData) getIntent().getSerializableExtra("PURCHASE_INTENT_DATA");
    }

    /**
     * Reads co.fentenex.PurchaseOrientation from application meta-data, defaulting to
     * "Landscape". A NameNotFoundException for this package becomes an IllegalStateException.
     */
    private String getPurchaseOrientation() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("co.fentenex.PurchaseOrientation", "Landscape");

        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(
                    "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    /**
     * Assigns progressBar, so it must run before showLoading; the spinner is visible from the
     * start and centred both ways.
     */
    private View createProgressLayout() {
        RelativeLayout layout = new RelativeLayout(this);

        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        layout.addView(progressBar, layoutParams);
        return layout;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
    }

    /**
     * Callable from the background tasks because it posts to the UI thread. When status is not
     * RESULT, as during the init step, setResultAndFinish finishes without setting this result.
     */
    final void finishWithError()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResultAndFinish(-1006, IabUtils.putCancelResult(getIntent()));
            }
        });
    }

    /**
     * Status becomes RUNNING first so that onActivityResult accepts the store's reply; a missing
     * PURCHASE_INTENT_DATA extra ends the activity before any task is queued.
     */
    private void executeInitPurchase() {
        LogHelper.debug("AbrPurchaseActivity", "Executing InitPurchaseTask");
        setStatus(Status.RUNNING);

        if (getPurchaseIntentData() == null) {
            LogHelper.error("AbrPurchaseActivity", "Buy intent is null.");
            finishWithError();
            return;
        }

        new InitPurchaseTask().executeOnExecutor(executor, this);
    }

    /**
     * Called for a RePurchase outcome; repeats the init step with the same purchase data and moves
     * status from RESULT back to RUNNING.
     */
    void restartPurchase()
    {
        executeInitPurchase();
    }

    /**
     * Switches to FINISHED before finishing, so a second call only finishes. The toast follows the
     * intent's RESPONSE_CODE: 0 and -1003 each get their own message, and any other code (1000
     * when absent) gets a third unless the result code is RESULT_CANCELED.
     */
    public void setResultAndFinish(int resultCode, Intent data)
    {
        if (status != Status.RESULT) {
            LogHelper.error("AbrPurchaseActivity", "setResultAndFinish, Bad Status: " + this.status);
            finish();
            return;
        }

        setStatus(Status.FINISHED);


        if (data == null) {
            LogHelper.error("AbrPurchaseActivity", "setResultAndFinish: intent is null");
        } else {
            logExtras("abrResult", data);
            final int responseCode = data.getIntExtra("RESPONSE_CODE", 1000);

            if (responseCode == 0) {
                showToast("\u062e\u0631\u06cc\u062f \u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
            } else if (responseCode == -1003) {
                showToast("\u062e\u0631\u06cc\u062f \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");
            } else if (resultCode != Activity.RESULT_CANCELED) {
                showToast("\u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f.\n\u0644\u0637\u0641\u0627\u064b \u0645\u062c\u062f\u062f\u0627\u064b \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u06cc\u062f.");
            }

        }

        setResult(resultCode, data);
        finish();
    }

    private enum Status
    {
        INIT, RUNNING, RESULT, FINISHED
    }

    /**
     * Carries the activity and the store intent from doInBackground to onPostExecute along with
     * the result, since the static task keeps no fields.
     */
    private static class PurchaseResultHolder
    {
        private IabManager.PurchaseResult result;
        private AbrPurchaseActivity activity;
        private Intent intent;

        public PurchaseResultHolder(IabManager.PurchaseResult result, AbrPurchaseActivity activity, Intent intent) {
            this.result = result;
            this.activity = activity;
            this.intent = intent;
        }

        public AbrPurchaseActivity getActivity()
        {
            return activity;
        }

        public Intent getIntent()
        {
            return intent;
        }

        public IabManager.PurchaseResult getResult()
        {
            return result;
        }
    }

}
