package co.calnovik.game.core;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Backend backend = TestSdk.backend();
        TestSdk.await(() -> !backend.requests("api.sdk-service.example", "/api/play/log/new").isEmpty());
        RecordedRequest playLog = backend.requests("api.sdk-service.example", "/api/play/log/new").get(0);
        assertEquals(TestSdk.API_KEY, playLog.getHeader("X-ApiKey"));
        assertNotNull(playLog.getHeader("DigitalSign"));
        assertNotNull(playLog.getHeader("X-PlayId"));
        // The play log's answer assigns the device id the SDK keeps.
        TestSdk.await(() -> FenteNex.getManager().getRuntimeInfoManager().getDeviceToken() != null);
        assertTrue(FenteNex.getManager().getRuntimeInfoManager().getDeviceToken().startsWith("device-"));
    }

    @Test
    public void missingApiKeyStopsTheStartWithItsMessage() {
        TestSdk.backend();
        TestSdk.resetSdk();
        TestSdk.metaData(null, TestSdk.SIGN_KEY);
        try {
            Robolectric.setupContentProvider(FenteNexInitProvider.class, TestSdk.AUTHORITY);
            fail("started without an API key");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof NullPointerException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("The co.fentenex.API_KEY metadata must exist", cause.getMessage());
        }
        assertNull(FenteNex.getManager());
    }
}
