package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.AdApi;
import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonArray;
import com.unity3d.ads.UnityAds;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the ad tests: the game starts as a player starts it (the SDK through its init provider,
 * then the first activity, which starts the ad SDK through AbrApplication) with the backend's
 * config holding AdApi's sample ad config, changed as a test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {
    protected Backend backend;

    /**
     * Robolectric keeps static fields from one test to the next: the ad SDK starts afresh, and so
     * does Unity Ads, whose start holds the listener of the provider that made it.
     */
    @Before
    public void forgetAdSdk() {
        TestSdk.setStatic(FenteNexAd.class, "manager", null);
        ((Collection<?>) getStatic(FenteNexAd.class, "observers")).clear();
        TestSdk.setStatic(WrapperAdManager.class, "instance", null);
        TestSdk.setStatic(UnityAds.class, "initialized", false);
    }

    /** Lets this run's requests end before the next test forgets the SDK. */
    @After
    public void finishRequests() {
        if (FenteNex.getManager() != null) {
            OkHttpClient client = (OkHttpClient) TestSdk.getField(FenteNex.getManager().getHttpRequestManager(), "httpClient");
            TestSdk.await(() -> client.dispatcher().runningCallsCount() == 0);
        }
    }

    protected GameActivity launch() {
        return launch(config -> { });
    }

    /** Starts the SDK and the game's first activity, and waits until the SDK has the backend's config. */
    protected GameActivity launch(Consumer<JsonObject> configure) {
        TestSdk.startWith(config -> {
            config.add("adConfig", AdApi.adConfig());
            configure.accept(config);
        });
        backend = Backend.start();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSdk.await(() -> config().getTime() > 0);
        return activity;
    }

    static GeneralResponse config() {
        return FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the game's clock run, in small steps, until the condition holds: the networks answer
     * and the load time-outs fire as that time passes.
     */
    static void play(String what, BooleanSupplier condition) {
        for (long played = 0; played <= 120_000; played += 10) {
            if (condition.getAsBoolean()) {
                return;
            }
            advance(10);
        }
        fail("nothing brought " + what + " within two minutes of game time");
    }

    /** Lets the game's clock run for the given time. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Object getStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // The backend's config

    static JsonObject adConfig(JsonObject config) {
        return config.getAsJsonObject("adConfig");
    }

    /** Puts the zone in the config's ad config. */
    static void zone(JsonObject config, String zoneId, JsonObject zone) {
        adConfig(config).getAsJsonObject("zones").add(zoneId, zone);
    }

    /** A zone of the given type whose waterfall is the given Tapsell zone ids, each with the time-out. */
    static JsonObject tapsellZone(String type, int timeOutMs, String... tapsellZoneIds) {
        JsonObject zone = new JsonObject();
        zone.addProperty("type", type);
        JsonArray providers = new JsonArray();
        for (String id : tapsellZoneIds) {
            providers.add(entry("Tapsell", id, timeOutMs));
        }
        zone.add("providers", providers);
        return zone;
    }

    static JsonObject entry(String provider, String providerZoneId, int timeOutMs) {
        JsonObject entry = new JsonObject();
        entry.addProperty("provider", provider);
        entry.addProperty("providerZoneId", providerZoneId);
        entry.addProperty("timeOut", timeOutMs);
        return entry;
    }

    // The ad logs

    /** This run's ad logs for the zone (by the SDK's X-PlayId), in the order they arrived. */
    protected List<JsonObject> adLogs(String zoneId) {
        String playId = FenteNex.getManager().getRuntimeInfoManager().getSessionId();
        List<JsonObject> logs = new ArrayList<>();
        for (RecordedRequest request : backend.requests(AdApi.HOST, AdApi.LOG_PATH)) {
            JsonObject log = Backend.body(request);
            if (playId.equals(request.getHeader("X-PlayId"))
                    && log.has("abrZoneId") && zoneId.equals(log.get("abrZoneId").getAsString())) {
                logs.add(log);
            }
        }
        return logs;
    }

    /**
     * Waits until this run's ad logs for the zone are the given statuses, in any order: the SDK
     * posts them side by side.
     */
    protected void expectAdLogs(String zoneId, String... statuses) {
        List<String> expected = new ArrayList<>(Arrays.asList(statuses));
        Collections.sort(expected);
        TestSdk.await(() -> adLogs(zoneId).size() >= expected.size());
        List<String> actual = new ArrayList<>();
        for (JsonObject log : adLogs(zoneId)) {
            actual.add(log.get("status").getAsString());
        }
        Collections.sort(actual);
        assertEquals(expected, actual);
    }
}
