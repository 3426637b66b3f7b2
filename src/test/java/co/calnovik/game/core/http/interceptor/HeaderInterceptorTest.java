/*
 * Rebuilds the DigitalSign header the SDK puts on its requests and checks it against the header
 * actually sent. The signed text is the path with query parameters sorted by name, then seven
 * headers as name and value in a fixed order, then the body. Every space and newline is removed
 * from the whole text.
 */
package co.calnovik.game.core.http.interceptor;

import android.util.Base64;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.manager.FenteNexManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    /**
     * Base64-encodes the UTF-8 text without line wraps and wraps it in the key on both sides, so
     * key k and text t hash k + base64(t) + k with SHA-256. The digest is Base64-encoded again.
     */
    private static String sign(String key, String text) throws Exception {
        String encoded = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key + encoded + key).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    @Test
    public void signsSortedQueryListedHeadersAndBodyWithTheSignKey() throws Exception {
        FenteNexManager manager = TestSdk.start();
        Backend backend = TestSdk.backend();
        // The query lists zeta before alpha, so a match proves alphabetical ordering. The body has
        // a space inside a string value, which must be stripped as well.
        manager.getHttpRequestManager().send(new HttpRequest()
                .asPost("https://sdkapi.example/api/country?zeta=2&alpha=1")
                .withBody("{\"a\": 1,\n \"b\": \"x y\"}"), null);
        TestSdk.await(() -> !backend.requests("sdkapi.example", "/api/country").isEmpty());
        RecordedRequest r = backend.requests("sdkapi.example", "/api/country").get(0);

        StringBuilder headers = new StringBuilder();
        for (String name : new String[]{"X-AppInstallId", "X-ApiKey", "X-PlayId", "X-DeviceInfo",
                "X-DataVersion", "X-SdkVersion", "Time"}) {
            // getHeader returns null for a missing header, and StringBuilder appends that as
            // "null".
            headers.append(name).append(r.getHeader(name));
        }
        // Example: "url: /api/country?alpha=1&zeta=2" loses its space and becomes
        // "url:/api/country?alpha=1&zeta=2", and the body becomes {"a":1,"b":"xy"}.
        String signed = ("url: /api/country?alpha=1&zeta=2,header: " + headers + ",body: {\"a\": 1,\n \"b\": \"x y\"}")
                .replace(" ", "").replace("\n", "");
        assertEquals(sign(TestSdk.SIGN_KEY, signed), r.getHeader("DigitalSign"));
        assertEquals(TestSdk.API_KEY, r.getHeader("X-ApiKey"));
    }
}
