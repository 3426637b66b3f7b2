package co.calnovik.game.core;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.manager.FenteNexManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsThroughInitProviderAndSendsSignedPlayLog() {
        FenteNexManager manager = TestSdk.start();
        Backend backend = TestSdk.backend();
        TestSdk.await(() -> !backend.requests("api.sdk-service.example", "/api/play/log/new").isEmpty());
        RecordedRequest playLog = backend.requests("api.sdk-service.example", "/api/play/log/new").get(0);
        assertEquals(TestSdk.API_KEY, playLog.getHeader("X-ApiKey"));
        assertNotNull(playLog.getHeader("DigitalSign"));
        assertTrue(manager.isInitialized());
    }
}
