/*
 * Runs full-screen ads through FenteNexAd.requestAd and showAd, against the backend's sample
 * config plus Tapsell zone entries that the tests pair with an outcome. RecordingCallbacks
 * collects the game's callbacks and keeps the loaded ad. play() advances the main looper until a
 * wanted event, and expectAdLogs compares the statuses the SDK posted for a zone. The groups cover
 * the show and reward path, and how the waterfall passes errors, time-outs, late answers and a
 * missing network. They also cover the codes a request reports itself (0, 1, 2, 100 and 104), a
 * request before initialization, and show errors.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItems;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Full-screen ads as a game runs them: FenteNexAd.requestAd through the zone's waterfall, then the
 * show, with the game's callbacks, the reward callback and the backend's ad logs.
 */
public class FullScreenAdTest extends AdTest {

    @Test
    public void interstitialIsRequestedShownAndLogged() {
        GameActivity activity = launch();
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "interstitial", game);
        play("the ad", () -> game.has("ready"));
        // The sample interstitial zone is filled by its Tapsell entry.
        assertEquals("Tapsell", game.ad.getProviderName());
        assertEquals("interstitial", game.ad.getZoneId());
        // A loaded ad is not consumed until it is shown.
        assertFalse(game.ad.isConsumed());

        // Showing through the ad item itself, rather than FenteNexAd.showAd, still reports to the
        // game's callbacks.
        game.ad.show(activity, game);
        play("the close", () -> game.last().startsWith("closed"));

        // Tapsell reports a plain close of an interstitial as not completed.
        assertEquals(Arrays.asList("ready", "opened", "closed skipped=true"), game.events);
        // Once shown, the ad counts as consumed.
        assertTrue(game.ad.isConsumed());
        expectAdLogs("interstitial", "Loaded", "Closed");
        // Picks the Loaded log whatever order the logs arrived in, since the SDK posts them side
        // by side.
        JsonObject loaded = adLogs("interstitial").stream()
                .filter(log -> log.get("status").getAsString().equals("Loaded")).findFirst().get();
        assertEquals("Tapsell", loaded.get("adProvider").getAsString());
        // The log's adToken is the provider id of the ad that was loaded.
        assertEquals(game.ad.getProviderId(), loaded.get("adToken").getAsString());
    }

    @Test
    public void rewardedVideoRewardsTheGameAndTheRewardCallback() {
        GameActivity activity = launch();
        RecordingCallbacks game = new RecordingCallbacks();
        List<FenteNexAdItem> rewarded = new ArrayList<>();
        // Registered globally, so the reward reaches this callback as well as the request's own
        // callbacks.
        FenteNexAd.registerRewardCallback((ad, ctaUrl) -> rewarded.add(ad));

        FenteNexAd.requestAd(activity, "rewarded", game);
        play("the ad", () -> game.has("ready"));
        FenteNexAd.showAd(activity, game.ad, game);
        // The reward follows the close, so waiting for it also covers the close.
        play("the reward", () -> game.has("reward"));

        assertEquals(Arrays.asList("ready", "opened", "closed skipped=false", "reward"), game.events);
        assertEquals(Collections.singletonList(game.ad), rewarded);
        expectAdLogs("rewarded", "Loaded", "Closed", "Reward");
        // The Closed log's message carries the completed flag, which is true for a rewarded video
        // watched to the end.
        assertTrue(adLogs("rewarded").stream().anyMatch(log ->
                log.get("status").getAsString().equals("Closed") && log.get("message").getAsString().equals("true")));
    }

    @Test
    public void skippedRewardedVideoGivesNoReward() {
        // A rewarded zone whose single entry ends its show skipped, as the events below record.
        GameActivity activity = launch(c -> zone(c, "skipped", tapsellZone("RewardedVideo", 5000, "fill-rewarded-skip")));
        RecordingCallbacks game = requestAndShow(activity, "skipped");

        assertEquals(Arrays.asList("ready", "opened", "closed skipped=true"), game.events);
        // A skipped close produces no Reward log and no reward event.
        expectAdLogs("skipped", "Loaded", "Closed");
    }

    @Test
    public void adEventsReachTheAnalyticsProviders() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context());
        // Only analytics events logged after this point are compared, since the instance keeps
        // earlier ones.
        int before = firebase.eventNames.size();
        GameActivity activity = launch(c -> {
            // One analytics provider whose supported types include AD, so ad events are sent to
            // it.
            c.add("analyticsConfig", JsonParser.parseString(
                    "{\"providers\": {\"Google\": {\"key\": \"g\", \"supportedTypes\": [\"AD\"]}}}"));
            // A returning player: the analytics networks start from the config saved last time.
            JsonObject saved = c.deepCopy();
            saved.addProperty("time", System.currentTimeMillis());
            context().getSharedPreferences("FenteNex", Context.MODE_PRIVATE).edit()
                    .putString("FenteNexSDK_config", saved.toString()).commit();
        });

        requestAndShow(activity, "rewarded");
        // An unknown zone fails at once and adds no analytics event, as the exact list below
        // shows.
        FenteNexAd.requestAd(activity, "no-such-zone", new RecordingCallbacks());

        assertEquals(Arrays.asList("abr_load_ad", "abr_show_ad", "abr_close_ad", "abr_reward_ad"),
                firebase.eventNames.subList(before, firebase.eventNames.size()));
        // The first new event, abr_load_ad, carries the zone id and provider name.
        assertEquals("rewarded", firebase.eventParams.get(before).getString("zoneId"));
        assertEquals("Tapsell", firebase.eventParams.get(before).getString("provider"));
    }

    /**
     * Requests, waits for ready, shows, waits for any close, then plays 100 ms more so events that
     * follow the close, such as a reward, are recorded.
     */
    private RecordingCallbacks requestAndShow(Activity activity, String zoneId) {
        RecordingCallbacks game = new RecordingCallbacks();
        FenteNexAd.requestAd(activity, zoneId, game);
        play("the ad", () -> game.has("ready"));
        FenteNexAd.showAd(activity, game.ad, game);
        play("the close", () -> game.events.stream().anyMatch(e -> e.startsWith("closed")));
        advance(100);
        return game;
    }

    // The waterfall

    @Test
    public void waterfallMovesPastErrorsToTheFirstFill() {
        GameActivity activity = launch();
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "waterfall", game);
        play("the ad", () -> game.has("ready"));

        // The sample waterfall zone's first two entries fail, and the entry with fill-2 is the one
        // that fills.
        assertEquals("fill-2", game.ad.getProviderInfo().getProviderZoneId());
        expectAdLogs("waterfall", "Error", "Error", "Loaded");
    }

    @Test
    public void exhaustedWaterfallHasNoAd() {
        // Two entries, neither of which fills, so the waterfall runs out.
        GameActivity activity = launch(c -> zone(c, "empty", tapsellZone("Interstitial", 5000, "nofill-1", "error-1")));
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "empty", game);
        play("the end of the waterfall", () -> game.last() != null);

        assertEquals(Collections.singletonList("noAd"), game.events);
        // One Error log per entry, then NotAvailable for the zone as a whole.
        expectAdLogs("empty", "Error", "Error", "NotAvailable");
    }

    @Test
    public void silentNetworkTimesOutAndTheNextOneFills() {
        // Each entry has a 1000 ms time-out, and the first entry never answers.
        GameActivity activity = launch(c -> zone(c, "timeout", tapsellZone("Interstitial", 1000, "silent-1", "fill-1")));
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "timeout", game);
        // At 900 ms the time-out has not fired yet, so no event can have arrived.
        advance(900);
        assertTrue(game.events.isEmpty());
        play("the ad", () -> game.has("ready"));

        assertEquals("fill-1", game.ad.getProviderInfo().getProviderZoneId());
        expectAdLogs("timeout", "TimeOut", "Loaded");
    }

    @Test
    public void lateAnswerAfterTheTimeOutIsDropped() {
        // The first entry answers only long after its 1000 ms time-out, and the second does not
        // fill.
        GameActivity activity = launch(c -> zone(c, "late", tapsellZone("Interstitial", 1000, "slow-1", "nofill-1")));
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "late", game);
        play("the end of the waterfall", () -> game.last() != null);
        // The slow network fills only now, long after its time-out.
        advance(15_000);

        // The late fill does not turn into a ready event after the waterfall has ended.
        assertEquals(Collections.singletonList("noAd"), game.events);
        expectAdLogs("late", "TimeOut", "Error", "NotAvailable");
    }

    @Test
    public void noNetworkEndsTheWaterfallAtOnce() {
        GameActivity activity = launch(c -> {
            JsonObject zone = tapsellZone("Interstitial", 5000, "fill-1");
            // The first entry becomes the Offline network, with a fillable Tapsell entry after it.
            zone.getAsJsonArray("providers").set(0, entry("Offline", "any", 5000));
            zone.getAsJsonArray("providers").add(entry("Tapsell", "fill-2", 5000));
            zone(c, "offline", zone);
            // Offline also gets an entry among the ad config's providers.
            adConfig(c).getAsJsonObject("providers").add("Offline", new JsonObject());
        });
        // Registers the adapter under the same name the zone entry uses, so the waterfall reaches
        // it.
        FenteNexAd.getManager().getProviderManager().addProvider("Offline", new OfflineNetwork());
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "offline", game);
        play("the outcome", () -> game.last() != null);
        // Extra time would let the later Tapsell entry report if the waterfall went on.
        advance(1000);

        // The no-network failure ends the waterfall: only noNetwork, and only one Error log, so
        // the Tapsell entry after it is never tried.
        assertEquals(Collections.singletonList("noNetwork"), game.events);
        expectAdLogs("offline", "Error");
    }

    /** A network adapter whose every load finds no network (-100). */
    static class OfflineNetwork extends AdProvider {
        @Override
        public void showAd(Activity activity, FenteNexAdItem ad, ShowAdCallback callback) {
            // Any show reports error code 0.
            callback.onError(0, "offline");
        }

        @Override
        public void initialize(Activity activity, AdProviderResponse response) {
        }

        @Override
        public void loadAd(Activity activity, String adType, ZoneProviderInfo info, AdRequestCallback callback) {
            callback.onFailed(-100);
        }

        @Override
        public void loadBanner(Activity activity, String adType, ZoneProviderInfo info, BannerRequestCallback callback) {
            // Banner loads report no network directly rather than through a code.
            callback.onNoNetwork();
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    // The request's own error codes

    @Test
    public void requestWithoutAdConfigIsCode0() {
        // The backend's config has no adConfig at all.
        GameActivity activity = launch(c -> c.remove("adConfig"));
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "interstitial", game);

        // The config has arrived, only without an ad config.
        assertNull(config().getAdConfig());
        // Reported during requestAd itself, with no game time played.
        assertEquals(Collections.singletonList("error 0"), game.events);
    }

    @Test
    public void unknownZoneAndZoneWithoutNetworksAreCode1() {
        // A zone whose providers list is empty.
        GameActivity activity = launch(c -> zone(c, "no-networks", tapsellZone("Interstitial", 5000)));
        RecordingCallbacks unknown = new RecordingCallbacks();
        RecordingCallbacks empty = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "no-such-zone", unknown);
        FenteNexAd.requestAd(activity, "no-networks", empty);

        assertEquals(Collections.singletonList("error 1"), unknown.events);
        // An unknown zone and a zone with no entries both report code 1.
        assertEquals(Collections.singletonList("error 1"), empty.events);
    }

    @Test
    public void zoneAlreadyLoadingIsCode2UntilTheFirstRequestEnds() {
        GameActivity activity = launch();
        RecordingCallbacks first = new RecordingCallbacks();
        RecordingCallbacks second = new RecordingCallbacks();
        RecordingCallbacks third = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "interstitial", first);
        // Same zone while the first request is loading, so error 2 comes at once.
        FenteNexAd.requestAd(activity, "interstitial", second);
        play("the first ad", () -> first.has("ready"));
        // After the first request ended with ready, the zone accepts a new request.
        FenteNexAd.requestAd(activity, "interstitial", third);
        play("the third ad", () -> third.has("ready"));

        assertEquals(Collections.singletonList("error 2"), second.events);
    }

    @Test
    public void bannerAndNativeZonesAreNotFullScreenCode100() {
        GameActivity activity = launch();
        RecordingCallbacks banner = new RecordingCallbacks();
        RecordingCallbacks nativeBanner = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "banner", banner);
        FenteNexAd.requestAd(activity, "native", nativeBanner);

        // Banner and native zones cannot be requested as full-screen ads and report code 100.
        assertEquals(Collections.singletonList("error 100"), banner.events);
        assertEquals(Collections.singletonList("error 100"), nativeBanner.events);
    }

    @Test
    public void unavailableNetworkIsCode104AndTheWaterfallMovesOn() {
        GameActivity activity = launch(c -> {
            JsonObject zone = tapsellZone("Interstitial", 5000);
            // A provider name for which no adapter is registered.
            zone.getAsJsonArray("providers").add(entry("NoSuchNetwork", "fill-1", 5000));
            zone.getAsJsonArray("providers").add(entry("Tapsell", "fill-1", 5000));
            zone(c, "unavailable", zone);
        });
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "unavailable", game);
        play("the ad", () -> game.has("ready"));

        assertEquals("Tapsell", game.ad.getProviderName());
        expectAdLogs("unavailable", "Error", "Loaded");
        // The unregistered entry is logged as an Error whose message contains 104, and the Tapsell
        // entry after it still loads.
        assertTrue(adLogs("unavailable").stream().anyMatch(log ->
                log.get("adProvider").getAsString().equals("NoSuchNetwork")
                        && log.get("message").getAsString().contains("104")));
    }

    @Test
    public void requestBeforeInitializationThrows() {
        try {
            // No launch ran and the @Before step cleared the ad SDK, so the request throws before
            // anything uses the null activity.
            FenteNexAd.requestAd(null, "interstitial", new RecordingCallbacks());
            throw new AssertionError("no exception");
        } catch (IllegalStateException expected) {
            assertFalse(FenteNexAd.isInitialized());
        }
    }

    // Show errors

    @Test
    public void networkShowErrorReachesTheGame() {
        // A zone whose single entry fills but then fails when shown.
        GameActivity activity = launch(c -> zone(c, "broken", tapsellZone("Interstitial", 5000, "fill-showerror")));
        RecordingCallbacks game = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "broken", game);
        play("the ad", () -> game.has("ready"));
        game.ad.show(activity, game);
        play("the show error", () -> game.last().startsWith("show error"));

        // The show error arrives with no opened or closed event before it.
        assertEquals(Arrays.asList("ready", "show error 0"), game.events);
    }

    @Test
    public void tapsellRefusesAResultItDidNotLoadCode1() {
        GameActivity activity = launch();
        RecordingCallbacks game = new RecordingCallbacks();
        FenteNexAd.requestAd(activity, "interstitial", game);
        play("the ad", () -> game.has("ready"));
        RecordingCallbacks foreign = new RecordingCallbacks();
        // Pairs the loaded ad with a result Tapsell did not load itself.
        foreign.ad = AdItems.withForeignResult(game.ad);

        FenteNexAd.showAd(activity, foreign.ad, foreign);

        // Refused at once with show error code 1, without any game time passing.
        assertEquals(Collections.singletonList("show error 1"), foreign.events);
    }
}
