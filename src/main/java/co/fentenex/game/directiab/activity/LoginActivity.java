/*
 * Runs a two-step phone login: the user enters a mobile number, LoginHelper.login requests a code,
 * and LoginHelper.loginWithSecret checks the entered code. The step field and the isBusy flag
 * control both the visible container and what the back button does. Every view change is posted
 * through runOnUiThread, so the LoginHelper callbacks need not run on the main thread. The outcome
 * goes back both as the activity result and through a ResultReceiver that the starting intent must
 * carry under the key resultReceiver.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.fentenex.game.directiab.callback.OnDoneCallback;
import co.fentenex.game.directiab.helper.LoginHelper;
import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.ErrorResponse;

public class LoginActivity extends Activity {
    /**
     * Starting value of the resend countdown; it is reset to this value on every startCountdown
     * call.
     */
    final static int MAX_COUNTDOWN_SECONDS = 60;

    /**
     * True while a request is in flight; set by LoadingRunnable on the UI thread.
     */
    boolean isBusy;

    Handler handler;
    int     countdownSeconds;

    /**
     * Holds an empty string, mobile or code, and onBackPressed branches on it.
     */
    String  step;
    String  mobileNumber;

    ViewGroup loadingContainer;

    ViewGroup mobileNumberContainer;
    EditText  mobileNumberInput;
    Button    mobileNumberOk;

    ViewGroup codeContainer;
    TextView  codeTitle;
    EditText  codeInput;
    Button    codeOk;
    Button    codeResend;

    /**
     * step starts empty so onBackPressed has a non-null value to compare before onCreate shows the
     * first step.
     */
    public LoginActivity() {
        isBusy = false;
        step = "";
    }

    private void bindViews() {
        // Views are found by resource name, so the layout must contain views with these names;
        // bindListeners uses the inputs and buttons without null checks.
        loadingContainer = this.findViewById(ResourceHelper.getResourceId(this, "loading_container", "id"));

        mobileNumberContainer = this.findViewById(ResourceHelper.getResourceId(this, "mobile_number_container", "id"));
        mobileNumberInput = this.findViewById(ResourceHelper.getResourceId(this, "mobile_number_input", "id"));
        mobileNumberOk = this.findViewById(ResourceHelper.getResourceId(this, "mobile_number_ok", "id"));

        codeContainer = this.findViewById(ResourceHelper.getResourceId(this, "code_container", "id"));
        codeTitle = this.findViewById(ResourceHelper.getResourceId(this, "code_title", "id"));
        codeInput = this.findViewById(ResourceHelper.getResourceId(this, "code_input", "id"));
        codeOk = this.findViewById(ResourceHelper.getResourceId(this, "code_ok", "id"));
        codeResend = this.findViewById(ResourceHelper.getResourceId(this, "code_resend", "id"));
    }

    private void bindListeners() {
        mobileNumberInput.setOnEditorActionListener(new MobileEditorActionListener(this));

        mobileNumberInput.addTextChangedListener(new MobileTextWatcher(this));

        mobileNumberOk.setOnClickListener(new MobileOkClickListener(this));

        codeInput.setOnEditorActionListener(new CodeEditorActionListener(this));

        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        codeOk.setOnClickListener(new CodeOkClickListener(this));

        codeResend.setOnClickListener(new CodeResendClickListener(this));
    }

    final void startCountdown() {
        // The countdown value is set before the runnables are posted, so both read 60 when they
        // run.
        countdownSeconds = MAX_COUNTDOWN_SECONDS;

        runOnUiThread(new StartCountdownRunnable(this));
        runOnUiThread(new CountdownTickRunnable(this));
    }

    public void finishWithResult(int resultCode, Intent data) {
        // The isFinishing check under the lock turns any second call into a no-op, so a result is
        // set and sent at most once, for example when onActivityResult and LoginCallback both
        // finish. The resultReceiver extra is used without a null check, so it must be present.
        synchronized (this) {
            if (isFinishing()) {
                return;
            } else {
                setResult(resultCode, data);

                ResultReceiver resultReceiver = getIntent().getParcelableExtra("resultReceiver");
                resultReceiver.send(resultCode, null);

                finish();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from a child activity ends this one with the same result code.
        finishWithResult(resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the mobile step back cancels the whole login; on the code step it returns to number
        // entry.
        if (!isBusy) {
            if (step.equals("mobile")) {
                finishWithResult(Activity.RESULT_CANCELED, null);
            } else if (step.equals("code")) {
                showStep("mobile");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getResourceId(this, "activity_login", "layout"));

        bindViews();
        bindListeners();

        showStep("mobile");
    }

    final void setCodeTitle(String title) {
        runOnUiThread(new SetCodeTitleRunnable(this, title));
    }

    private void setLoading(boolean busy) {
        runOnUiThread(new LoadingRunnable(this, busy));
    }

    /**
     * Runs only once codeTitle is bound and a mobile number is known; otherwise the title is left
     * unchanged.
     */
    final void updateCodeTitle() {
        if (codeTitle != null) {
            if (mobileNumber != null) {
                runOnUiThread(new UpdateCodeTitleRunnable(this));
            }
        }
    }

    private void showStep(String step) {
        // The step is stored on the calling thread before the view change is posted, so
        // onBackPressed sees the new step at once.
        this.step = step;

        runOnUiThread(new ShowStepRunnable(this, step));
    }

    final void requestCode() {
        setLoading(true);

        // Loading stays on until RequestCodeCallback turns it off.
        LoginHelper.login(mobileNumber, new RequestCodeCallback(this));
    }

    private void login(String mobileNumber, String code) {
        setLoading(true);

        // On success loading is not turned off, because the activity finishes instead.
        LoginHelper.loginWithSecret(mobileNumber, code, new LoginCallback(this));
    }

    /**
     * Shows or hides the loading view; back presses are ignored while it shows.
     */
    static class LoadingRunnable implements Runnable {
        private final LoginActivity activity;
        private final boolean busy;

        LoadingRunnable(LoginActivity activity, boolean busy) {
            this.activity = activity;
            this.busy = busy;
        }

        @Override
        public void run() {
            activity.isBusy = busy;
            activity.loadingContainer.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The mobile number's OK button is enabled only for a valid number, Persian digits included.
     */
    static class MobileTextWatcher implements TextWatcher {
        private final LoginActivity activity;

        MobileTextWatcher(LoginActivity activity) {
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
            activity.mobileNumberOk.setEnabled(Util.isValidPhone(Util.toEnglishDigits(s.toString())));
        }
    }

    static class CodeOkClickListener implements View.OnClickListener {
        private final LoginActivity activity;

        CodeOkClickListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The code is sent with the mobile number stored from the first step, after its digits
            // pass through Util.toEnglishDigits.
            activity.login(activity.mobileNumber, Util.toEnglishDigits(activity.codeInput.getText().toString()));
        }
    }

    /**
     * A sent code moves on to the code step and starts the resend countdown; a failure stays on
     * the mobile step and shows the server's message.
     */
    static class RequestCodeCallback implements OnDoneCallback<ErrorResponse> {
        private final LoginActivity activity;

        RequestCodeCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDone(final ErrorResponse error) {
            // Loading is turned off first in both outcomes, so the back button works again.
            activity.setLoading(false);
            if (error == null) {
                // Showing the code step, starting the countdown and setting the title each post
                // their own runnable, so they run on the UI thread in this order.
                activity.showStep("code");
                activity.startCountdown();
                activity.updateCodeTitle();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread like the other view changes.
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * A login ends the activity with RESULT_OK; a refused code stays on the code step with the
     * server's message as its title.
     */
    static class LoginCallback implements OnDoneCallback<ErrorResponse> {
        private final LoginActivity activity;

        LoginCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDone(ErrorResponse error) {
            if (error == null) {
                activity.finishWithResult(Activity.RESULT_OK, null);
            } else {
                activity.setLoading(false);
                activity.setCodeTitle(error.getMessage());
            }
        }
    }
}
