/*
 * Tests WrapperAdManager's placement-to-zone mapping, its ad pool and per-zone show intervals,
 * both directly through requestAd, showAd and isZoneAvailable and through UnityAdPool, which
 * reports to a Unity Ads listener. Each test launches a game activity, which also starts the
 * wrapper, then waits with play() until the pool holds what it needs before showing. UnityListener
 * records the Unity callbacks as text, and RecordingCallbacks records the wrapper's. Two
 * reflective helpers read the wrapper's private adPool and lastShowMap so a test can wait for a
 * refill or move a show back in time.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.calnovik.game.TestSdk;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAdPool;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The zone pool: WrapperAdManager, which AbrApplication starts on the first activity, and the
 * Unity-Ads-shaped UnityAdPool over it. The backend's default mapping sends Unity placement
 * "video" to zone "interstitial" and "rewardedVideo" to zone "rewarded".
 */
public class ZonePoolTest extends AdTest {

    /**
     * Writes each Unity callback as "ready", "start", "finish" or "error" plus its arguments; enum
     * arguments print by their names, such as SKIPPED.
     */
    private static class UnityListener implements IUnityAdsListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onUnityAdsReady(String placementId) {
            events.add("ready " + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            events.add("start " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            events.add("finish " + placementId + " " + result);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            events.add("error " + error + " " + message);
        }

        boolean has(String event) {
            return events.contains(event);
        }
    }

    @Test
    public void unityAdPoolLoadsItsZonesAndShowsThem() {
        GameActivity activity = launch();
        assertTrue(FenteNexAd.isInitialized());
        assertNotNull(WrapperAdManager.getInstance());
        UnityListener listener = new UnityListener();

        UnityAdPool pool = new UnityAdPool(activity, listener);
        // The pool starts loading both zones itself once constructed, so the test only waits and
        // makes no load call.
        play("the pooled ads", () -> pool.isReady("video") && pool.isReady("rewardedVideo"));
        pool.showAd(activity, "video");
        // Waiting for each finish before the next showAd keeps the four events in the asserted
        // order; the interstitial ends SKIPPED, while the rewarded video ends COMPLETED.
        play("the interstitial's end", () -> listener.has("finish video SKIPPED"));
        pool.showAd(activity, "rewardedVideo");
        play("the rewarded video's end", () -> listener.has("finish rewardedVideo COMPLETED"));

        // No "ready" events appear, so the pool's own fills don't call onUnityAdsReady; only an
        // explicit load answers with one, as the next test shows.
        assertEquals(Arrays.asList("start video", "finish video SKIPPED",
                "start rewardedVideo", "finish rewardedVideo COMPLETED"), listener.events);
    }

    @Test
    public void loadReportsReadyFromThePool() {
        GameActivity activity = launch();
        UnityListener listener = new UnityListener();
        UnityAdPool pool = new UnityAdPool(activity, listener);
        // The pool's own refresh is loading the zone: a load now finds it busy.
        pool.load("video");
        play("the pooled ad", () -> pool.isReady("video"));

        // Now that the zone is pooled, the same call is answered at once with "ready video"
        // instead of an error.
        pool.load("video");

        assertEquals(Arrays.asList("error INTERNAL_ERROR This zone is already being loaded!", "ready video"),
                listener.events);
    }

    @Test
    public void placementStateReadsTheZoneIsReadyReads() {
        GameActivity activity = launch();
        UnityAdPool pool = new UnityAdPool(activity, new UnityListener());

        // Checked right after construction, while the rewarded zone is still loading.
        assertEquals(UnityAds.PlacementState.WAITING, pool.getPlacementState("rewardedVideo"));
        play("the pooled ads", () -> pool.getPlacementState("rewardedVideo") == UnityAds.PlacementState.READY
                && pool.isReady("video"));
        assertEquals(UnityAds.PlacementState.READY, pool.getPlacementState("video"));
        // A placement outside the zone mapping takes the Interstitial default, as isReady does.
        pool.showAd(activity, "video");
        // The show took the interstitial out of the pool, so "other", which falls back to that
        // zone, reads as not ready.
        assertFalse(pool.isReady("other"));
        assertEquals(UnityAds.PlacementState.WAITING, pool.getPlacementState("other"));
    }

    @Test
    public void defaultPlacementComesFromUnityAds() {
        GameActivity activity = launch();
        UnityListener listener = new UnityListener();
        UnityAdPool pool = new UnityAdPool(activity, listener);
        // A null placement is resolved to the Unity default before the zone lookup.
        play("the pooled ad", () -> pool.isReady(null));

        pool.showAd(activity, null);
        // Exactly two events are expected, a start and a finish, so waiting on the count is
        // enough.
        play("the end", () -> listener.events.size() == 2);

        // Unity Ads' default placement is "video".
        assertEquals(Arrays.asList("start video", "finish video SKIPPED"), listener.events);
    }

    @Test
    public void showingAnEmptyPoolIsAShowError() {
        GameActivity activity = launch();
        UnityListener listener = new UnityListener();
        UnityAdPool pool = new UnityAdPool(activity, listener);
        pool.isReady("video");

        // Nothing has been pooled yet, so the show gives a single SHOW_ERROR and no start event.
        pool.showAd(activity, "video");

        assertEquals(Collections.singletonList("error SHOW_ERROR ERROR!"), listener.events);
    }

    // Mapping rules

    @Test
    public void zoneTypeMappingComesFirstThenThePlacementDefault() {
        launch();
        WrapperAdManager wrapper = WrapperAdManager.getInstance();

        // The placement mapping wins over the zone type: "video" with type RewardedVideo still
        // gives "interstitial".
        assertEquals("interstitial", wrapper.getAbrZoneId("Unity", "video", "RewardedVideo"));
        // An unmapped placement falls back to its type's default: RewardedVideo gives "rewarded".
        assertEquals("rewarded", wrapper.getAbrZoneId("Unity", "other", "RewardedVideo"));
        assertEquals("interstitial", wrapper.getAbrZoneId("Unity", null, "Interstitial"));
        // Banner has no default zone, and a network other than Unity has no mapping, so both give
        // null.
        assertNull(wrapper.getAbrZoneId("Unity", "other", "Banner"));
        assertNull(wrapper.getAbrZoneId("IronSource", "video", "Interstitial"));
    }

    @Test
    public void unmappedRequestAndUnrequestedShowAreCode105() {
        GameActivity activity = launch();
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        RecordingCallbacks request = new RecordingCallbacks();
        RecordingCallbacks show = new RecordingCallbacks();

        wrapper.requestAd(activity, "IronSource", "video", "Interstitial", request);
        // A show for a placement that was never requested fails with the same 105 as an unmapped
        // request.
        wrapper.showAd(activity, "Unity", "never-requested", show);

        assertEquals(Collections.singletonList("error 105"), request.events);
        assertEquals(Collections.singletonList("error 105"), show.events);
    }

    @Test
    public void showWithoutZoneTypeFallsBackToTheRewardedDefault() {
        GameActivity activity = launch();
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        RecordingCallbacks empty = new RecordingCallbacks();
        // With no placement the show falls to the rewarded zone, and with nothing pooled there it
        // reports 103.
        wrapper.showAd(activity, "Unity", null, empty);
        assertEquals(Collections.singletonList("error 103"), empty.events);

        RecordingCallbacks game = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "rewardedVideo", "RewardedVideo", game);
        play("the ad", () -> game.has("ready"));
        // The pooled rewarded ad is found through the same null placement, and the callbacks close
        // with skipped=false before the reward.
        wrapper.showAd(activity, "Unity", null, game);
        play("the reward", () -> game.has("reward"));

        assertEquals(Arrays.asList("ready", "opened", "closed skipped=false", "reward"), game.events);
    }

    @Test
    public void withoutAdConfigNothingIsMapped() {
        // Launches with the adConfig entry removed from the configuration, leaving the wrapper
        // with no mapping.
        GameActivity activity = launch(c -> c.remove("adConfig"));
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        RecordingCallbacks request = new RecordingCallbacks();

        assertNull(wrapper.getAbrZoneId("Unity", "video", "Interstitial"));
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", request);
        UnityAdPool pool = new UnityAdPool(activity, new UnityListener());

        assertEquals(Collections.singletonList("error 105"), request.events);
        // With no mapping the pool never fills, so the placement stays WAITING.
        assertFalse(pool.isReady("rewardedVideo"));
        assertEquals(UnityAds.PlacementState.WAITING, pool.getPlacementState("rewardedVideo"));
    }

    // Pool and intervals

    @Test
    public void shownAdLeavesThePoolWhichRefillsItself() {
        GameActivity activity = launch();
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        RecordingCallbacks game = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", game);
        play("the ad", () -> game.has("ready"));
        assertTrue(wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));

        // A pooled ad is handed out again without a new request.
        RecordingCallbacks again = new RecordingCallbacks();
        // The pooled ad is delivered synchronously, since the events are checked with no wait, and
        // it is the same item the first request received.
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", again);
        assertEquals(Collections.singletonList("ready"), again.events);
        assertEquals(game.ad, again.ad);

        wrapper.showAd(activity, "Unity", "video", game);
        // The show takes the ad out of the pool at once, before it has even closed.
        assertFalse(wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));
        play("the close and the refill", () -> game.events.contains("closed skipped=true")
                && wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));
        // Only one load precedes the show, because the second request was served from the pool;
        // the last load is the refill.
        expectAdLogs("interstitial", "Loaded", "Closed", "Loaded");
    }

    @Test
    public void anAdTheGameShowsItselfIsNotHandedOutAgain() {
        GameActivity activity = launch();
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        RecordingCallbacks game = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", game);
        play("the ad", () -> game.has("ready"));
        // Shown through FenteNexAd directly and not through the wrapper, yet the wrapper still
        // drops that item, so the next request has to wait for a different ad.
        FenteNexAd.showAd(activity, game.ad, game);
        play("the close", () -> game.events.contains("closed skipped=true"));

        RecordingCallbacks again = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", again);
        play("a new ad", () -> again.has("ready"));
        assertNotEquals(game.ad, again.ad);
    }

    @Test
    public void zoneIsHeldBackForItsShowInterval() {
        // Sets a show interval of 5 for the interstitial zone; the test later moves the last show
        // back 5 × 60 × 1000 ms, so the value counts in minutes.
        GameActivity activity = launch(c -> adConfig(c).getAsJsonObject("intervalMap").addProperty("interstitial", 5));
        WrapperAdManager wrapper = WrapperAdManager.getInstance();
        // A show with nothing pooled starts no interval.
        RecordingCallbacks none = new RecordingCallbacks();
        // Right after launch the pool is still empty, so a show here fails with 103 and records no
        // show time.
        assertFalse(wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));
        wrapper.showAd(activity, "Unity", "video", none);
        assertEquals(Collections.singletonList("error 103"), none.events);
        // Waits on the pool map directly, because isZoneAvailable would also apply the interval.
        play("the pooled ad", () -> pooled(wrapper).containsKey("interstitial"));

        RecordingCallbacks game = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", game);
        assertEquals(Collections.singletonList("ready"), game.events);
        wrapper.showAd(activity, "Unity", "video", game);
        play("the refill", () -> game.events.contains("closed skipped=true")
                && pooled(wrapper).containsKey("interstitial"));

        RecordingCallbacks early = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", early);
        // The pool has refilled, but the interval since the show has not passed, so the request
        // gets noAd and the zone reads unavailable.
        assertEquals(Collections.singletonList("noAd"), early.events);
        assertFalse(wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));
        // Other zones have no interval.
        RecordingCallbacks rewarded = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "rewardedVideo", "RewardedVideo", rewarded);
        // The rewarded zone has no interval, so it still fills and is handed out.
        play("the rewarded ad", () -> rewarded.has("ready"));

        // Five minutes after the show.
        lastShows(wrapper).put("interstitial", new Date(System.currentTimeMillis() - 5 * 60 * 1000));
        // A show exactly 5 minutes back already counts as past the interval.
        assertTrue(wrapper.isZoneAvailable(activity, "Unity", "video", "Interstitial"));
        RecordingCallbacks later = new RecordingCallbacks();
        wrapper.requestAd(activity, "Unity", "video", "Interstitial", later);
        assertEquals(Collections.singletonList("ready"), later.events);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> pooled(WrapperAdManager wrapper) {
        // TestSdk.getField reads the private field by name; the unchecked cast assumes the map's
        // value type.
        return (Map<String, Object>) TestSdk.getField(wrapper, "adPool");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Date> lastShows(WrapperAdManager wrapper) {
        // Same reflective read for the map of each zone's last show time, which the interval check
        // compares against.
        return (Map<String, Date>) TestSdk.getField(wrapper, "lastShowMap");
    }
}
