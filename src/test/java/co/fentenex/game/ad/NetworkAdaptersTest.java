/*
 * Runs each network adapter from request to show through FenteNexAd. A launch overload writes a
 * provider entry into the ad config: a key derived from the network name, plus defaultOptions if
 * given. It also adds three zones, "i", "r" and "b", whose waterfall entries name that network,
 * and then advances time so the networks can start. Helpers request and show a zone to its end,
 * show a spent item again, load a banner, or show an item carrying a load result the network did
 * not make. Each helper returns the event strings that its RecordingCallbacks recorded. Refusals
 * that the game sees only as "noAd" are confirmed by waiting for an "error code" message in the
 * zone's ad logs.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.calnovik.game.TestSdk;
import co.fentenex.game.ad.core.AdItems;
import co.fentenex.game.ad.core.FenteNexAdItem;
import co.fentenex.game.ad.provider.appbrain.TapsellPlusAppBrainInitProvider;

import com.appbrain.AppBrain;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each ad network's adapter run from FenteNexAd as a game runs it, with zones whose waterfall
 * names that network: "i" (interstitial), "r" (rewarded video), "b" (banner).
 */
public class NetworkAdaptersTest extends AdTest {
    /**
     * These three lists are the expected event orders for a completed show. The two reward lists
     * differ only in whether the network reports the reward before or after the close.
     */
    private static final List<String> INTERSTITIAL = Arrays.asList("ready", "opened", "closed skipped=false");
    private static final List<String> CLOSE_THEN_REWARD = Arrays.asList("ready", "opened", "closed skipped=false", "reward");
    private static final List<String> REWARD_THEN_CLOSE = Arrays.asList("ready", "opened", "reward", "closed skipped=false");

    /** Starts the game with the network (its key, and options if any) and the three zones. */
    private GameActivity launch(String network, JsonObject options, String interstitial, String rewarded, String banner) {
        GameActivity activity = launch(c -> {
            JsonObject provider = new JsonObject();
            // The key is the lower-cased network name plus "-app-key", so "AdMob" becomes
            // "admob-app-key". A null options argument is stored as JSON null under
            // defaultOptions.
            provider.addProperty("key", network.toLowerCase() + "-app-key");
            provider.add("defaultOptions", options);
            adConfig(c).getAsJsonObject("providers").add(network, provider);
            zone(c, "i", zone("Interstitial", network, interstitial));
            zone(c, "r", zone("RewardedVideo", network, rewarded));
            zone(c, "b", zone("Banner", network, banner));
        });
        // The networks start when the config arrives; some finish a moment later.
        advance(500);
        return activity;
    }

    private static JsonObject zone(String type, String network, String networkZoneId) {
        JsonObject zone = tapsellZone(type, 5000);
        // The network's own zone id goes into the waterfall entry, so each game zone forwards to
        // that one id on the network side.
        zone.getAsJsonArray("providers").add(entry(network, networkZoneId, 5000));
        return zone;
    }

    /** Requests the zone and, when an ad comes, shows it to its end. */
    private static RecordingCallbacks fullScreen(GameActivity activity, String zoneId) {
        RecordingCallbacks game = new RecordingCallbacks();
        FenteNexAd.requestAd(activity, zoneId, game);
        // The wait ends on any first event, so a failed request such as "noAd" stops it too. Only
        // a loaded request leaves game.ad set and goes on to the show.
        play("the request's outcome", () -> game.last() != null);
        if (game.ad != null) {
            game.ad.show(activity, game);
            // The show counts as over once the last event is past "ready" and "opened": a close, a
            // reward or a show error. A show that stays at "opened" would never end this wait.
            play("the show's end", () -> !game.last().equals("ready") && !game.last().equals("opened"));
            // This extra time lets events that follow the close, such as a reward sent after
            // "closed", be recorded before the caller reads the list.
            advance(500);
        }
        return game;
    }

    /** Shows an ad that was shown before, and returns what the game hears. */
    private static List<String> showAgain(GameActivity activity, FenteNexAdItem ad) {
        RecordingCallbacks again = new RecordingCallbacks();
        again.ad = ad;
        FenteNexAd.showAd(activity, ad, again);
        // No wait follows the call, so the returned list holds only what showAd delivered before
        // returning. The tests expect the refusal ("show error 0") to be there already.
        return again.events;
    }

    private static List<String> banner(GameActivity activity, String zoneId) {
        RecordingCallbacks listener = new RecordingCallbacks();
        BannerTest.bannerInCode(activity, zoneId, listener);
        play("the banner's outcome", () -> !listener.events.isEmpty());
        return listener.events;
    }

    /** A network without banners refuses with 102, and the banner's waterfall ends without an ad. */
    private void expectBannerNotSupported(GameActivity activity) {
        // The game only hears "noAd" here. The 102 refusal code appears only in the zone's logs,
        // so the log message is awaited separately.
        assertEquals(Collections.singletonList("noAd"), banner(activity, "b"));
        awaitLogMessage("b", "error code: 102");
    }

    private void awaitLogMessage(String zoneId, String message) {
        // TestSdk.await polls until some log entry of the zone has a "message" exactly equal to
        // the given text. Entries without a "message" field are passed over.
        TestSdk.await(() -> adLogs(zoneId).stream().anyMatch(log -> log.has("message")
                && log.get("message").getAsString().equals(message)));
    }

    private static JsonObject options(String key, String value) {
        JsonObject options = new JsonObject();
        options.addProperty(key, value);
        return options;
    }

    /** The network's own refusal of an ad item whose load result it did not make. */
    private static List<String> showForeignResult(GameActivity activity, String zoneId) {
        // The zone is loaded up to "ready" but never shown. The item built from it with a foreign
        // load result is what gets offered to the network.
        RecordingCallbacks game = fullScreenLoad(activity, zoneId);
        RecordingCallbacks foreign = new RecordingCallbacks();
        foreign.ad = AdItems.withForeignResult(game.ad);
        FenteNexAd.showAd(activity, foreign.ad, foreign);
        // The wait ends on the first event, which the tests expect to be the network's show error.
        play("the show error", () -> foreign.last() != null);
        return foreign.events;
    }

    private static RecordingCallbacks fullScreenLoad(GameActivity activity, String zoneId) {
        RecordingCallbacks game = new RecordingCallbacks();
        FenteNexAd.requestAd(activity, zoneId, game);
        // The wait is for "ready" specifically, so a load that does not fill never ends it. Only
        // zones expected to fill use this helper.
        play("the ad", () -> game.has("ready"));
        return game;
    }

    @Test
    public void adColony() {
        GameActivity activity = launch("AdColony", options("Zones", "fill-ac,fill-rewarded-ac"),
                "fill-ac", "fill-rewarded-ac", "fill-ac");

        // An interstitial's close completes only with a reward.
        assertEquals(Arrays.asList("ready", "opened", "closed skipped=true"), fullScreen(activity, "i").events);
        assertEquals(REWARD_THEN_CLOSE, fullScreen(activity, "r").events);
        expectBannerNotSupported(activity);
        assertEquals(Collections.singletonList("show error 1"), showForeignResult(activity, "i"));
    }

    @Test
    public void adColonyRefusesZonesItWasNotConfiguredWith() {
        // The interstitial zone's id "fill-ac-other" is not among the configured Zones
        // ("fill-ac"), so the request comes back as "noAd".
        GameActivity activity = launch("AdColony", options("Zones", "fill-ac"), "fill-ac-other", "fill-ac", "fill-ac");

        assertEquals(Collections.singletonList("noAd"), fullScreen(activity, "i").events);
    }

    @Test
    public void adMob() {
        // AdMob ad unit ids keep '/' as '_'.
        GameActivity activity = launch("AdMob", null, "fill-ca_app_1", "fill-rewarded-ca_app_2", "fill-ca_app_3");

        assertEquals(INTERSTITIAL, fullScreen(activity, "i").events);
        assertEquals(REWARD_THEN_CLOSE, fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("filled"), banner(activity, "b"));
        assertEquals(Collections.singletonList("show error 1"), showForeignResult(activity, "r"));
    }

    @Test
    public void adMobNetworkErrorIsNoNetwork() {
        GameActivity activity = launch("AdMob", null, "offline-1", "offline-2", "offline-3");

        assertEquals(Collections.singletonList("noNetwork"), fullScreen(activity, "i").events);
        assertEquals(Collections.singletonList("noNetwork"), fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("noNetwork"), banner(activity, "b"));
    }

    @Test
    public void appBrainStartsThroughItsInitProviderAndServesInterstitialsAndBanners() {
        // Clearing the SDK's static "initialized" flag first means the assertion below can only
        // pass if setting up TapsellPlusAppBrainInitProvider did the initialization, and not an
        // earlier test.
        TestSdk.setStatic(AppBrain.class, "initialized", false);
        Robolectric.setupContentProvider(TapsellPlusAppBrainInitProvider.class,
                "co.calnovik.game.core.tapsellplusappbraininitprovider");
        assertTrue(AppBrain.isInitialized());
        GameActivity activity = launch("AppBrain", null, "fill-ab", "fill-rewarded-ab", "fill-ab");

        assertEquals(INTERSTITIAL, fullScreen(activity, "i").events);
        // Only interstitials: a rewarded video is refused with 103.
        assertEquals(Collections.singletonList("noAd"), fullScreen(activity, "r").events);
        awaitLogMessage("r", "error code: 103");
        assertEquals(Collections.singletonList("filled"), banner(activity, "b"));
    }

    @Test
    public void chartboost() {
        GameActivity activity = launch("Chartboost", null, "fill-cb", "fill-rewarded-cb", "fill-cb");

        // The interstitial's callbacks are kept so its ad item can be offered again after it has
        // been shown once.
        RecordingCallbacks interstitial = fullScreen(activity, "i");
        assertEquals(INTERSTITIAL, interstitial.events);
        assertEquals(CLOSE_THEN_REWARD, fullScreen(activity, "r").events);
        expectBannerNotSupported(activity);
        // Shown once: a second show finds nothing cached.
        assertEquals(Collections.singletonList("show error 0"), showAgain(activity, interstitial.ad));
    }

    @Test
    public void moPub() {
        GameActivity activity = launch("MoPub", null, "fill-mp", "fill-rewarded-mp", "fill-mp");

        RecordingCallbacks interstitial = fullScreen(activity, "i");
        assertEquals(INTERSTITIAL, interstitial.events);
        assertEquals(REWARD_THEN_CLOSE, fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("filled"), banner(activity, "b"));
        assertEquals(Collections.singletonList("show error 0"), showAgain(activity, interstitial.ad));
    }

    @Test
    public void moPubRewardedLoadsAnswerTheirOwnZones() {
        // Two rewarded zones on MoPub, the second loaded while the first is loading.
        GameActivity activity = launch(c -> {
            JsonObject provider = new JsonObject();
            provider.addProperty("key", "mopub-app-key");
            adConfig(c).getAsJsonObject("providers").add("MoPub", provider);
            zone(c, "r", zone("RewardedVideo", "MoPub", "fill-rewarded-mp"));
            zone(c, "r2", zone("RewardedVideo", "MoPub", "nofill-mp"));
        });
        advance(500);
        RecordingCallbacks first = new RecordingCallbacks();
        RecordingCallbacks second = new RecordingCallbacks();

        FenteNexAd.requestAd(activity, "r", first);
        // Both requests go out back to back with no time in between, so the second load starts
        // while the first is still pending. Each listener must still get its own zone's outcome.
        FenteNexAd.requestAd(activity, "r2", second);
        play("both outcomes", () -> first.last() != null && second.last() != null);

        assertEquals(Collections.singletonList("ready"), first.events);
        assertEquals(Collections.singletonList("noAd"), second.events);
    }

    @Test
    public void moPubRewardedPlaybackErrorIsShowError1() {
        GameActivity activity = launch("MoPub", null, "fill-mp", "fill-rewarded-showerror-mp", "nofill-mp");

        // A rewarded ad that fails in playback reaches the game as "show error 1" right after
        // "ready", with no "opened" in between.
        assertEquals(Arrays.asList("ready", "show error 1"), fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("noAd"), banner(activity, "b"));
    }

    @Test
    public void traxnet() {
        GameActivity activity = launch("Traxnet", null, "fill-tx", "fill-rewarded-tx", "fill-tx");

        assertEquals(INTERSTITIAL, fullScreen(activity, "i").events);
        assertEquals(CLOSE_THEN_REWARD, fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("filled"), banner(activity, "b"));
        assertEquals(Collections.singletonList("show error 1"), showForeignResult(activity, "i"));
    }

    @Test
    public void traxnetSkippedAdNeverCloses() {
        // Only the interstitial zone can fill; "r" and "b" use offline ids and are expected to
        // answer "noNetwork".
        GameActivity activity = launch("Traxnet", null, "fill-skip-tx", "offline-tx", "offline-tx");

        RecordingCallbacks game = fullScreenLoad(activity, "i");
        // The ad is shown directly instead of through fullScreen, whose wait would never end on a
        // show that stops at "opened".
        game.ad.show(activity, game);
        advance(1000);

        // An incomplete show reaches the game as opened only.
        assertEquals(Arrays.asList("ready", "opened"), game.events);
        assertEquals(Collections.singletonList("noNetwork"), fullScreen(activity, "r").events);
        assertEquals(Collections.singletonList("noNetwork"), banner(activity, "b"));
    }

    @Test
    public void unityAds() {
        GameActivity activity = launch("Unity", null, "fill-unity-i", "fill-rewarded-unity-r", "fill-unity-b");

        // A placement the SDK has not readied yet is waiting (0); it is ready for the next request.
        assertEquals(Collections.singletonList("noAd"), fullScreen(activity, "i").events);
        advance(500);
        assertEquals(INTERSTITIAL, fullScreen(activity, "i").events);
        // The result of this first rewarded request is not checked. The time advanced after it
        // lets the placement become ready for the request that is asserted.
        fullScreen(activity, "r");
        advance(500);
        assertEquals(CLOSE_THEN_REWARD, fullScreen(activity, "r").events);
        expectBannerNotSupported(activity);
    }

    @Test
    public void unityAdsPlacementStatesAndShowError() {
        GameActivity activity = launch("Unity", null, "nofill-unity", "fill-showerror-unity", "error-unity");
        // These first requests for both zones prime the placements and their results are ignored.
        // Only the requests made after the advance are checked.
        fullScreen(activity, "i");
        fullScreen(activity, "r");
        advance(500);

        // No fill is 103.
        assertEquals(Collections.singletonList("noAd"), fullScreen(activity, "i").events);
        awaitLogMessage("i", "error code: 103");
        // The readied placement loads, but its playback fails, so the game gets "ready" followed
        // by "show error 1".
        assertEquals(Arrays.asList("ready", "show error 1"), fullScreen(activity, "r").events);
    }

    @Test
    public void vungle() {
        GameActivity activity = launch("Vungle", null, "fill-vg", "fill-rewarded-vg", "fill-vg");

        RecordingCallbacks interstitial = fullScreen(activity, "i");
        assertEquals(INTERSTITIAL, interstitial.events);
        assertEquals(CLOSE_THEN_REWARD, fullScreen(activity, "r").events);
        expectBannerNotSupported(activity);
        // Shown once: a second show is an error.
        assertEquals(Collections.singletonList("show error 0"), showAgain(activity, interstitial.ad));
    }

    @Test
    public void vungleSkippedVideoGivesNoReward() {
        GameActivity activity = launch("Vungle", null, "nofill-vg", "fill-rewarded-skip-vg", "fill-vg");

        assertEquals(Collections.singletonList("noAd"), fullScreen(activity, "i").events);
        assertEquals(Arrays.asList("ready", "opened", "closed skipped=true"), fullScreen(activity, "r").events);
        // Every log entry of zone "r" is checked, and none may have the status "Reward", so a
        // skipped video leaves no reward in the logs either.
        assertFalse(adLogs("r").stream().anyMatch(log -> log.get("status").getAsString().equals("Reward")));
    }
}
