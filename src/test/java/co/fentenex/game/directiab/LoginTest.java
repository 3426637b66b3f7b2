/*
 * Tests LoginActivity's two steps: entering a mobile number, which asks the server for a code, and
 * then entering that code. setUp builds the activity with a ResultReceiver that appends every
 * result code to received, so each test can check that exactly one result was reported.
 * requestCode and enterCode fill the inputs and click, and TestSdk.await waits for the server's
 * answer to change the view. The second test drives the resend countdown with the Robolectric main
 * looper.
 */
package co.fentenex.game.directiab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.backend.IabServer;
import co.fentenex.game.directiab.activity.LoginActivity;
import co.fentenex.game.directiab.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "09121234567";
    private Backend backend;
    /**
     * Filled by the ResultReceiver; comparing it with a one-item list proves the activity reported
     * exactly once.
     */
    private final List<Integer> received = new ArrayList<>();
    private LoginActivity activity;

    @Before
    public void setUp() {
        backend = StoreTestKit.start();
        Intent intent = new Intent().putExtra("resultReceiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                received.add(resultCode);
            }
        });
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private <T extends View> T view(String id) {
        return StoreTestKit.view(activity, id);
    }

    private void requestCode() {
        ((EditText) view("mobile_number_input")).setText(MOBILE);
        view("mobile_number_ok").performClick();
        // The code step becomes visible only after the server has answered the number.
        TestSdk.await(() -> view("code_container").getVisibility() == View.VISIBLE);
    }

    private void enterCode(String code) {
        ((EditText) view("code_input")).setText(code);
        view("code_ok").performClick();
    }

    @Test
    public void codeSentToTheMobileNumberLogsIn() {
        requestCode();
        assertTrue(((TextView) view("code_title")).getText().toString().contains(MOBILE));

        // IabServer.loginCode gives the code the test server issued for this number.
        enterCode(IabServer.loginCode(MOBILE));
        TestSdk.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of(Activity.RESULT_OK), received);
        // The access key is stored apart from finishing the activity, so it is awaited separately.
        TestSdk.await(() -> LoginHelper.getAccessKey() != null);
    }

    @Test
    public void wrongCodeCountdownResendAndBack() {
        // Only a valid number enables its button.
        ((EditText) view("mobile_number_input")).setText("0912");
        // A four-digit number is not valid, so the button stays disabled.
        assertFalse(view("mobile_number_ok").isEnabled());
        requestCode();

        enterCode("1");
        // A wrong code only changes the title, and the activity stays on the code step.
        TestSdk.await(() -> ((TextView) view("code_title")).getText().toString().equals("Wrong code"));
        assertFalse(activity.isFinishing());

        // Resend waits for the 60 s countdown, then asks for a new code.
        Button resend = view("code_resend");
        assertFalse(resend.isEnabled());
        // Advances the main looper 59 seconds, one second at a time.
        for (int second = 1; second < 60; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // One second before the end, the button shows a single remaining-time character and is
        // still disabled.
        assertEquals("۱", resend.getText().toString());
        assertFalse(resend.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The 60th second enables it.
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Waits until the login path has seen a third request, which the resend click adds.
        TestSdk.await(() -> backend.requests(IabServer.API, "/api/direct-iab/login").size() == 3);

        // Back from the code step returns to the number; back from there cancels.
        TestSdk.await(() -> !resend.isEnabled());
        activity.onBackPressed();
        TestSdk.await(() -> view("mobile_number_container").getVisibility() == View.VISIBLE);
        // The first back press returned to the number step; this second one cancels, and the
        // receiver gets RESULT_CANCELED once.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(List.of(Activity.RESULT_CANCELED), received);
        assertNotNull(IabServer.loginCode(MOBILE));
    }
}
