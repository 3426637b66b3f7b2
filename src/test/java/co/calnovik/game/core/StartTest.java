/*
 * Checks the SDK start through FenteNexInitProvider. A normal start sends a signed play log and
 * receives a device token. A missing API key aborts provider setup and leaves no manager. An empty
 * key is refused by RuntimeInfoManager without blocking a later valid initialize. Each test resets
 * the backend and the SDK's static fields first, so nothing from an earlier test counts.
 */
package co.calnovik.game.core;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.exception.BadSignOrApiKey;
import co.calnovik.game.core.manager.RuntimeInfoManager;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsThroughInitProviderAndSendsSignedPlayLog() {
        TestSdk.start();
        // backend() resets the recorded requests again, so the await below passes only if a play
        // log is sent after start has returned.
        Backend backend = TestSdk.backend();
        TestSdk.await(() -> !backend.requests("api.sdk-service.example", "/api/play/log/new").isEmpty());
        RecordedRequest playLog = backend.requests("api.sdk-service.example", "/api/play/log/new").get(0);
        // The API key header carries the meta-data key unchanged; the signature and play id are
        // only checked for presence.
        assertEquals(TestSdk.API_KEY, playLog.getHeader("X-ApiKey"));
        assertNotNull(playLog.getHeader("DigitalSign"));
        assertNotNull(playLog.getHeader("X-PlayId"));
        // The play log's answer assigns the device id the SDK keeps.
        TestSdk.await(() -> FenteNex.getManager().getRuntimeInfoManager().getDeviceToken() != null);
        // The token is set when the play log's answer is handled, after the request is recorded,
        // hence the separate await.
        assertTrue(FenteNex.getManager().getRuntimeInfoManager().getDeviceToken().startsWith("device-"));
    }

    @Test
    public void missingApiKeyStopsTheStartWithItsMessage() {
        TestSdk.backend();
        TestSdk.resetSdk();
        // A null value removes the API key from the meta-data instead of storing an empty one.
        TestSdk.metaData(null, TestSdk.SIGN_KEY);
        try {
            Robolectric.setupContentProvider(FenteNexInitProvider.class, TestSdk.AUTHORITY);
            fail("started without an API key");
        } catch (RuntimeException e) {
            // Provider setup wraps the failure, so the cause chain is walked to the
            // NullPointerException that holds the message. If there is none, the loop stops at the
            // deepest cause and the message check fails.
            Throwable cause = e;
            while (!(cause instanceof NullPointerException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("The co.fentenex.API_KEY metadata must exist", cause.getMessage());
        }
        // A failed start must leave FenteNex without a manager.
        assertNull(FenteNex.getManager());
    }

    @Test
    public void anEmptyKeyIsRefusedAndALaterInitializeStillRuns() {
        TestSdk.backend();
        TestSdk.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        // Built directly rather than through the provider, so only the key check of initialize is
        // exercised.
        RuntimeInfoManager runtime = new RuntimeInfoManager();
        try {
            runtime.initialize("", TestSdk.SIGN_KEY, context, null);
            fail("initialized with an empty key");
        } catch (BadSignOrApiKey expected) {
        }
        // The same object that refused the empty key must still initialize with a valid one.
        runtime.initialize(TestSdk.API_KEY, TestSdk.SIGN_KEY, context, null);
        TestSdk.await(runtime::isInitialized);
    }
}
