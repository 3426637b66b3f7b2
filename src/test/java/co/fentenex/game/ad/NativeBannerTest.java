/*
 * Loads a native banner through FenteNexNativeBannerManager into a RecordingCallbacks listener,
 * inflates the platform's icon-and-text list item into the activity's FrameLayout, binds the
 * loaded ad, and checks what the template shows. Other tests drive loads against configured zones
 * to check the no-fill, offline, unknown-zone and refusing-adapter outcomes, and one test measures
 * RatioImageView from its attributes. The load is awaited before bindAd because binding uses
 * listener.nativeAd, which is read only after the "success" event.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.fentenex.game.ad.nativeads.FenteNexNativeBannerManager;
import co.fentenex.game.ad.nativeads.FenteNexNativeBannerViewManager;
import co.fentenex.game.ad.nativeads.views.RatioImageView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Native banners: FenteNexNativeBannerManager.loadAd through the native-banner path, then the
 * SDK's template inflated and bound.
 */
public class NativeBannerTest extends AdTest {

    @Test
    public void nativeBannerLoadsAndFillsTheTemplate() {
        GameActivity activity = launch();
        RecordingCallbacks listener = new RecordingCallbacks();

        FenteNexNativeBannerManager.loadAd(activity, "native", listener);
        // The wait ends on any first event, not only "success", so a failed load also stops
        // waiting and then fails the assertion below.
        play("the native banner", () -> !listener.events.isEmpty());
        assertEquals(Collections.singletonList("success"), listener.events);

        // A game's template: here the platform's icon-and-text list item.
        FenteNexNativeBannerViewManager viewManager = new FenteNexNativeBannerManager.Builder()
                .setParentView(activity.screen)
                .setContentViewTemplate(android.R.layout.activity_list_item)
                .setTitleId(android.R.id.text1)
                .setLogoId(android.R.id.icon)
                .setClickableViewId(android.R.id.text1)
                .inflateTemplate(activity);
        // The inflated template is the screen's first child, and it starts hidden (GONE) until an
        // ad is bound into it.
        View template = activity.screen.getChildAt(0);
        assertEquals(View.GONE, template.getVisibility());

        FenteNexNativeBannerManager.bindAd(activity, viewManager, listener.nativeAd);

        assertEquals(View.VISIBLE, template.getVisibility());
        TextView title = template.findViewById(android.R.id.text1);
        assertEquals(listener.nativeAd.getNativeBanner().getTitle(), title.getText().toString());
        ImageView logo = template.findViewById(android.R.id.icon);
        // The bitmaps are compared by identity, so the ImageView must hold the loaded logo bitmap
        // itself.
        assertSame(listener.nativeAd.getNativeBanner().getLogo(), ((BitmapDrawable) logo.getDrawable()).getBitmap());
        // performClick returns true only when a click listener is set, so this checks that bindAd
        // wired the view named by setClickableViewId.
        assertTrue(title.performClick());
        expectAdLogs("native", "Loaded");
    }

    @Test
    public void nativeWaterfallOutcomesReachTheListener() {
        GameActivity activity = launch(c -> {
            zone(c, "native-empty", tapsellZone("NativeBanner", 5000, "nofill-1"));
            zone(c, "native-offline", tapsellZone("NativeBanner", 5000, "offline-1"));
        });
        RecordingCallbacks empty = new RecordingCallbacks();
        RecordingCallbacks offline = new RecordingCallbacks();
        RecordingCallbacks unknown = new RecordingCallbacks();

        FenteNexNativeBannerManager.loadAd(activity, "native-empty", empty);
        FenteNexNativeBannerManager.loadAd(activity, "native-offline", offline);
        FenteNexNativeBannerManager.loadAd(activity, "no-such-zone", unknown);
        // Only the two configured zones are in the wait condition; the unknown zone's "error 1" is
        // checked once those two have answered.
        play("the outcomes", () -> !empty.events.isEmpty() && !offline.events.isEmpty());

        assertEquals(Collections.singletonList("noAd"), empty.events);
        assertEquals(Collections.singletonList("noNetwork"), offline.events);
        assertEquals(Collections.singletonList("error 1"), unknown.events);
    }

    @Test
    public void networkWithoutNativeBannersRefusesAndTheWaterfallEnds() {
        GameActivity activity = launch(c -> zone(c, "native-full-screen", tapsellZone("NativeBanner", 5000, "fill-1")));
        RecordingCallbacks listener = new RecordingCallbacks();

        // A network adapter without native banners: AdProvider's default refusal (0).
        co.fentenex.game.ad.core.AdProvider fullScreenOnly = new FullScreenAdTest.OfflineNetwork();
        // fullScreenOnly is put under the network name that this zone's waterfall uses, so the
        // native-banner load goes to an adapter without native-banner support.
        FenteNexAd.getManager().getProviderManager().addProvider("Tapsell", fullScreenOnly);
        FenteNexNativeBannerManager.loadAd(activity, "native-full-screen", listener);
        play("the outcome", () -> !listener.events.isEmpty());

        assertEquals(Collections.singletonList("noAd"), listener.events);
        expectAdLogs("native-full-screen", "Error", "NotAvailable");
    }

    @Test
    public void ratioImageViewTakesItsAspectFromItsAttributes() {
        GameActivity activity = launch();
        RatioImageView byWidth = new RatioImageView(activity, Robolectric.buildAttributeSet().build());
        RatioImageView byHeight = new RatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspect_style, "fixed_height")
                .addAttribute(R.attr.aspect_ratio, "0.5")
                .build());

        // A height spec of 0 is UNSPECIFIED with size 0, so the height comes only from the 320
        // width and the default aspect: 320 wide gives 180 tall, a ratio of 0.5625.
        byWidth.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        // With fixed_height and aspect_ratio 0.5, a height of 100 gives a width of 200, so the
        // ratio is read as height over width.
        byHeight.measure(0, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));

        assertEquals(180, byWidth.getMeasuredHeight());
        assertEquals(200, byHeight.getMeasuredWidth());
    }
}
