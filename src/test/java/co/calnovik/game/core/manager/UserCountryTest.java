/*
 * Checks that repeated callers of RuntimeInfoManager.getUserCountry share one Future, whose value
 * is the backend's country field, and that only one country request reaches the backend.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UserCountryTest {

    @Test
    public void everyCallerSharesOneCountryRequest() throws Exception {
        RuntimeInfoManager runtime = TestSdk.start().getRuntimeInfoManager();
        Backend backend = Backend.start();
        backend.country = "DE";
        Future<String> first = runtime.getUserCountry();
        Future<String> second = runtime.getUserCountry();
        assertSame(first, second);
        assertEquals("DE", first.get());
        // A single recorded request shows the second call joined the first instead of asking
        // again.
        assertEquals(1, backend.requests("sdkapi.example", "/api/country").size());
    }
}
