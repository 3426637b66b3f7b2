/*
 * Drives FenteNexBannerView on the ad test base. Views are made either as a layout would make
 * them, from an attribute set holding the zone id, or in code with setZoneId and load. They are
 * then added to the game's screen while play() runs the clock until RecordingCallbacks records an
 * outcome. The tests check that the filled network banner becomes the view's only child, that a
 * view made before the SDK starts loads once the config arrives, and that a filled view does not
 * report again. They also check that no fill, no network and the request codes 0, 1 and 2 reach
 * the listener.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.AdApi;
import co.calnovik.game.backend.Backend;
import co.fentenex.game.ad.core.FenteNexBannerView;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * FenteNexBannerView as a game's layout makes it: the zone id from its XML attribute, loading
 * itself once the SDK is up, showing the network's banner view and telling its listener.
 */
public class BannerTest extends AdTest {

    /** The attributes the layout inflater hands the view for app:tapsell_mediator_zone_id. */
    private static AttributeSet layoutAttributes(String zoneId) {
        // Built through Robolectric so the view reads the zone id the same way it would from
        // inflated XML.
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tapsell_mediator_zone_id, zoneId)
                .build();
    }

    /**
     * A layout-style banner: its load starts in the constructor, so the listener set afterwards
     * gets the later outcome but would miss an error reported during construction.
     */
    private FenteNexBannerView banner(GameActivity activity, String zoneId, RecordingCallbacks listener) {
        FenteNexBannerView view = new FenteNexBannerView(activity, layoutAttributes(zoneId));
        view.setListener(listener);
        activity.screen.addView(view);
        return view;
    }

    /**
     * A banner made in code: its listener is set before it loads, so it also hears the errors a
     * request reports at once (a view from a layout starts loading while it is made).
     */
    static FenteNexBannerView bannerInCode(GameActivity activity, String zoneId, RecordingCallbacks listener) {
        FenteNexBannerView view = new FenteNexBannerView(activity);
        view.setListener(listener);
        view.setZoneId(zoneId);
        activity.screen.addView(view);
        view.load();
        return view;
    }

    @Test
    public void bannerFromTheLayoutLoadsAndShowsTheNetworksBanner() {
        GameActivity activity = launch();
        RecordingCallbacks listener = new RecordingCallbacks();
        FenteNexBannerView view = new FenteNexBannerView(activity, layoutAttributes("banner"));
        // The view started its load while it was made; the listener still gets the outcome.
        view.setListener(listener);
        activity.screen.addView(view);

        // Runs game time until any event arrives, so a wrong first outcome is seen rather than
        // waited past.
        play("the banner", () -> !listener.events.isEmpty());

        assertEquals("banner", view.getZoneId());
        assertEquals(Collections.singletonList("filled"), listener.events);
        assertEquals(1, view.getChildCount());
        // The network's banner, of the size the zone entry's "size" option names (320x100).
        TapsellBannerView network = (TapsellBannerView) view.getChildAt(0);
        // Measuring with unspecified specs (0) lets the network banner take its own size.
        network.measure(0, 0);
        // The height is 100 dp in pixels at the screen's density, within one pixel.
        assertEquals(100 * activity.getResources().getDisplayMetrics().density, network.getMeasuredHeight(), 1);
        expectAdLogs("banner", "Loaded");
    }

    @Test
    public void bannerInflatedBeforeTheSdkStartsLoadsOnceTheConfigArrives() {
        // The activity is only built, not set up, so neither the SDK nor the ad SDK has started.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        RecordingCallbacks listener = new RecordingCallbacks();
        FenteNexBannerView view = new FenteNexBannerView(controller.get(), layoutAttributes("banner"));
        view.setListener(listener);
        assertFalse(FenteNexAd.isInitialized());

        TestSdk.startWith(c -> c.add("adConfig", AdApi.adConfig()));
        backend = Backend.start();
        // setup() creates the activity, which starts the ad SDK, and the config arriving later
        // triggers the banner's load.
        controller.setup();
        play("the banner", () -> listener.events.contains("filled"));

        // A load made before the config came found no ad config (0); the config's arrival loaded it.
        assertEquals("filled", listener.events.get(listener.events.size() - 1));
        // Depending on timing, the view either loaded once after the config or first tried too
        // early and got error 0 before filling.
        assertTrue(listener.events.size() == 1 || listener.events.equals(Arrays.asList("error 0", "filled")));
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void filledBannerDoesNotLoadAgain() {
        GameActivity activity = launch();
        RecordingCallbacks listener = new RecordingCallbacks();
        FenteNexBannerView view = banner(activity, "banner", listener);
        play("the banner", () -> !listener.events.isEmpty());

        view.load();
        // A direct update call with null arguments must not request again either.
        view.update(null, null);
        // A second of game time would let any new load report before the event list is checked.
        advance(1000);

        assertEquals(Collections.singletonList("filled"), listener.events);
    }

    @Test
    public void bannerWaterfallOutcomesReachTheListener() {
        GameActivity activity = launch(c -> {
            // One zone whose only entry answers with no fill, and one whose only entry reports no
            // network.
            zone(c, "banner-empty", tapsellZone("Banner", 5000, "nofill-1"));
            zone(c, "banner-offline", tapsellZone("Banner", 5000, "offline-1"));
        });
        RecordingCallbacks empty = new RecordingCallbacks();
        RecordingCallbacks offline = new RecordingCallbacks();
        RecordingCallbacks unknown = new RecordingCallbacks();

        banner(activity, "banner-empty", empty);
        banner(activity, "banner-offline", offline);
        // Made in code so the unknown-zone error, reported during the call, reaches its listener.
        bannerInCode(activity, "no-such-zone", unknown);
        // The unknown zone is not waited on, because its error has already arrived by this point.
        play("the outcomes", () -> !empty.events.isEmpty() && !offline.events.isEmpty());

        assertEquals(Collections.singletonList("noAd"), empty.events);
        assertEquals(Collections.singletonList("noNetwork"), offline.events);
        assertEquals(Collections.singletonList("error 1"), unknown.events);
    }

    @Test
    public void secondBannerOfALoadingZoneIsCode2() {
        GameActivity activity = launch();
        RecordingCallbacks first = new RecordingCallbacks();
        RecordingCallbacks second = new RecordingCallbacks();

        bannerInCode(activity, "banner", first);
        // Requested while the first banner of the same zone is still loading, so it fails at once
        // with code 2.
        bannerInCode(activity, "banner", second);
        play("the first banner", () -> !first.events.isEmpty());

        assertEquals(Collections.singletonList("filled"), first.events);
        assertEquals(Collections.singletonList("error 2"), second.events);
    }

    @Test
    public void bannerWithoutAZoneIdWaitsAndLoadingItThrows() {
        GameActivity activity = launch();
        RecordingCallbacks listener = new RecordingCallbacks();
        FenteNexBannerView view = new FenteNexBannerView(activity);
        view.setListener(listener);
        // Without a zone id the view does not load by itself, so no event arrives.
        advance(1000);
        assertTrue(listener.events.isEmpty());

        try {
            view.load();
            throw new AssertionError("no exception");
        } catch (RuntimeException expected) {
            // Loading without a zone id throws with this message instead of reporting through the
            // listener.
            assertEquals("zone Id cannot be empty", expected.getMessage());
        }

        view.setZoneId("banner");
        // Once a zone id is set, the same view loads normally.
        view.load();
        play("the banner", () -> !listener.events.isEmpty());
        assertEquals(Collections.singletonList("filled"), listener.events);
    }
}
