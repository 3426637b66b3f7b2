/*
 * Tests how a server config reaches ConfigManager and ProxyManager. Answers to ordinary API
 * requests carry a config, and one with a higher version replaces the current config. The new
 * config is saved to shared preferences, handed with the previous config to both observers and
 * listeners, and decides whether API requests use the proxy. The second test feeds ProxyManager
 * parsed responses directly, to show it acts only on answers carrying both version and time, and
 * that the fallback host is never proxied.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.response.GeneralResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final URI API = URI.create("https://sdkapi.example/api/country");

    @Test
    public void aNewerServerConfigIsAppliedPersistedAnnouncedAndSwitchesTheProxy() {
        FenteNexManager manager = TestSdk.start();
        Backend backend = TestSdk.backend();
        ConfigManager configManager = manager.getRuntimeInfoManager().getConfigManager();
        // The start's held requests may still be on their way; their answers apply version 2.
        TestSdk.await(() -> configManager.getVersion() == 2);
        List<Object> notified = new ArrayList<>();
        // One Observer and one listener are both registered, and each receives the previous
        // config, so one change yields two entries.
        Observer observer = (o, previous) -> notified.add(previous);
        configManager.addObserver(observer);
        configManager.addListener((o, previous) -> notified.add(previous));
        GeneralResponse before = configManager.getConfig();
        // Before the change, API requests go through an HTTP proxy.
        assertEquals(Proxy.Type.HTTP, ProxySelector.getDefault().select(API).get(0).type());

        // The backend's config now carries version 3 and turns the proxy off, and the answer to
        // any API request brings it.
        backend.config().addProperty("version", 3);
        backend.config().addProperty("useProxy", false);
        manager.getHttpRequestManager().send(new HttpRequest().asGet(API.toString()), null);
        TestSdk.await(() -> notified.size() == 2);
        assertEquals(3, configManager.getVersion());

        assertEquals(2, notified.size());
        // The entry recorded is the config from before the change, not the new one.
        assertEquals(before, notified.get(0));
        assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(API).get(0));
        String saved = SharedPrefHelper.getInstance().getStringFrom(RuntimeEnvironment.getApplication(), "config");
        // The saved string is passed as the message so a failure shows what was stored.
        assertTrue(saved, saved.contains("\"version\":3"));
        // useProxy is also stored on its own, as the string "false".
        assertEquals("false", SharedPrefHelper.getInstance().getString("useProxy"));
    }

    @Test
    public void theProxyChoiceIgnoresAnswersWithoutVersionOrTime() {
        TestSdk.start();
        ProxyManager proxy = ProxyManager.getInstance();
        // No time in this answer, so it is ignored.
        proxy.updateFromResponse(TestSdkConfig.parse("{\"version\":5,\"useProxy\":false}"));
        // No version in this answer, so it is ignored as well.
        proxy.updateFromResponse(TestSdkConfig.parse("{\"time\":5,\"useProxy\":false}"));
        assertEquals(Proxy.Type.HTTP, proxy.select(API).get(0).type());
        // The fallback host is always reached directly.
        assertEquals(Proxy.NO_PROXY, proxy.select(URI.create("https://sdk.vendor.example/x")).get(0));
        // With both version and time present, useProxy false takes effect for the API host.
        proxy.updateFromResponse(TestSdkConfig.parse("{\"version\":5,\"time\":5,\"useProxy\":false}"));
        assertEquals(Proxy.NO_PROXY, proxy.select(API).get(0));
    }

    private static final class TestSdkConfig {
        static GeneralResponse parse(String json) {
            // Uses the SDK's own Gson so field names map as they do for answers from the network.
            return co.calnovik.game.core.helper.JsonHelper.getGson().fromJson(json, GeneralResponse.class);
        }
    }
}
