package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    @Test
    public void holdsRequestsUntilInitAndServerTimeThenSendsThemInOrder() throws Exception {
        Backend backend = TestSdk.backend();
        TestSdk.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        RuntimeInfoManager runtime = new RuntimeInfoManager();
        HttpRequestManager http = new HttpRequestManager(runtime, new AbrNotificationManager(context));

        http.send(new HttpRequest().asPost("https://api.sdk-service.example/api/meta/info").withBody("{\"n\":1}"), null);
        http.send(new HttpRequest().asPost("https://api.sdk-service.example/api/meta/info").withBody("{\"n\":2}"), null);
        // The time sync goes at once, even before init.
        TestSdk.await(TestSdk::serverTimeKnown);
        Thread.sleep(300);
        assertTrue(backend.requests("api.sdk-service.example", "/").isEmpty());

        runtime.initialize(TestSdk.API_KEY, TestSdk.SIGN_KEY, context, null);
        http.onInitialized();
        TestSdk.await(() -> backend.requests("api.sdk-service.example", "/").size() == 2);
        List<RecordedRequest> sent = backend.requests("api.sdk-service.example", "/");
        assertEquals("{\"n\":1}", sent.get(0).getBody().readUtf8());
        assertEquals("{\"n\":2}", sent.get(1).getBody().readUtf8());
        assertEquals(TestSdk.API_KEY, sent.get(0).getHeader("X-ApiKey"));
    }

    @Test
    public void aTimelessSyncHoldsRequestsAndTheNextRequestSyncsAgain() throws Exception {
        Backend backend = TestSdk.backend();
        TestSdk.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        RuntimeInfoManager runtime = new RuntimeInfoManager();
        runtime.initialize(TestSdk.API_KEY, TestSdk.SIGN_KEY, context, null);
        backend.route("sdkapi.vendor.example", "/open/time", r -> Backend.json("{\"version\":0}"));
        HttpRequestManager http = new HttpRequestManager(runtime, new AbrNotificationManager(context));
        TestSdk.await(() -> !backend.requests("sdkapi.vendor.example", "/open/time").isEmpty() && !http.timeSyncPending);

        http.send(new HttpRequest().asGet("https://sdkapi.example/api/country?first"), null);
        Thread.sleep(300);
        assertTrue(backend.requests("sdkapi.example", "/").isEmpty());

        backend.reset();
        http.send(new HttpRequest().asGet("https://sdkapi.example/api/country?second"), null);
        TestSdk.await(() -> backend.requests("sdkapi.example", "/").size() == 2);
        assertEquals(1, backend.requests("sdkapi.vendor.example", "/open/time").size());
        assertEquals("first", backend.requests("sdkapi.example", "/").get(0).getRequestUrl().query());
    }
}
