/*
 * Drives video ads end to end against the test backend using Robolectric's shadows. Building a
 * video for a placement preloads its media into the cache, and play starts DeemaActivity. The
 * tests then fire the VideoView's prepared and completion callbacks by hand and step the main
 * looper. Listener callbacks are recorded as strings in events, and trackers are checked by
 * waiting for requests to the ads host. DeemaPlayer.videoList is cleared before each test and
 * before any build that must yield a fresh Video.
 */
package agency.deema.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agency.deema.sdk.ui.activitys.DeemaActivity;
import agency.deema.sdk.vast.DeemaPlayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.AdServer;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends DeemaTest {

    /**
     * The list is polled by TestSdk.await while callbacks may still be adding to it, so it is a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final DeemaVideoListener listener = new DeemaVideoListener() {
        public void videoReady() { events.add("ready"); }
        public void videoError(String message) { events.add("error: " + message); }
        public void videoComplete(boolean complete) { events.add("complete: " + complete); }
        public void videoClick() { events.add("click"); }
        public void videoDismiss() { events.add("dismiss"); }
        public void playRequestCanceled() { events.add("canceled"); }
    };
    private FrameLayout layout;

    @Before
    public void setUp() {
        // Otherwise a Video from an earlier test would be handed back when a builder is built for
        // the same placement.
        DeemaPlayer.videoList.clear();
        layout = new FrameLayout(activity);
    }

    private BuilderVideo builder(String placementId) {
        return new BuilderVideo(layout).setActivity(activity).setPlacementId(placementId).setCallBack(listener);
    }

    private Video ready(BuilderVideo builder) {
        Video video = builder.build();
        // build starts the preload, and this waits for the videoReady callback.
        TestSdk.await(() -> events.contains("ready"));
        return video;
    }

    /** Plays a ready video: the player activity, prepared and playing. */
    private DeemaActivity open(Video video) {
        video.play();
        // play posts its work to the main looper, so the looper is idled before looking for the
        // started activity.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeemaActivity.class.getName(), intent.getComponent().getClassName());
        DeemaActivity player = Robolectric.buildActivity(DeemaActivity.class, intent).setup().get();
        ShadowVideoView videoView = shadowOf(videoView(player));
        // The shadow VideoView plays no real media, so its duration is set and onPrepared is fired
        // by hand. With 10000 ms, the quartile marks fall at 2.5, 5 and 7.5 seconds.
        videoView.setDuration(10000);
        videoView.getOnPreparedListener().onPrepared(null);
        ShadowLooper.idleMainLooper();
        return player;
    }

    private static View child(DeemaActivity player, int index) {
        // Index 0 is the VideoView, index 1 the end card WebView, and index 2 the countdown, skip
        // and close text.
        return ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static VideoView videoView(DeemaActivity player) {
        return (VideoView) child(player, 0);
    }

    private void awaitTracker(String path) {
        // Waits until at least one request has reached the tracker path.
        TestSdk.await(() -> !backend.requests("ads.example", path).isEmpty());
    }

    @Test
    public void videoPreloadsPlaysAndReportsCompleteClickAndClose() {
        Video video = ready(builder("20"));
        File cached = new File(activity.getCacheDir(), "20.mp4");
        // The preload writes the whole media file to the cache, named after the placement id.
        assertEquals(AdServer.MEDIA_SIZE, cached.length());

        // a later Video for the placement is the ready one, and plays the cached file
        assertSame(video, builder("20").build());
        // Counts ad requests so the test can show that playing a preloaded video sends none.
        int adRequests = backend.requests("ads.example", "/").size();
        DeemaActivity player = open(video);
        assertEquals(cached.getAbsolutePath(), shadowOf(videoView(player)).getVideoPath());
        assertEquals(adRequests, backend.requests("ads.example", "/").size());
        awaitTracker("/track/imp/20");
        awaitTracker("/track/start/20");

        videoView(player).performClick();
        assertEquals("https://ads.example/click/20", shadowOf(player).getNextStartedActivity().getDataString());
        awaitTracker("/track/click/20");

        videoView(player).seekTo(8000);
        // Seeking to 8 s of 10 s passes all three quartiles; idling a second gives the player's
        // progress check time to see it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitTracker("/track/firstQuartile/20");
        awaitTracker("/track/midpoint/20");
        awaitTracker("/track/thirdQuartile/20");

        // Completion is also fired by hand; it must show the end card and fire the complete and
        // endcard trackers.
        shadowOf(videoView(player)).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        awaitTracker("/track/complete/20");
        WebView endCard = (WebView) child(player, 1);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertTrue(shadowOf(endCard).getLastLoadData().data.contains("https://ads.example/media/endcard_320x480.png"));
        awaitTracker("/track/endcard/20");

        // After completion, child 2 acts as the close control.
        child(player, 2).performClick();
        ShadowLooper.idleMainLooper();
        awaitTracker("/track/close/20");
        assertTrue(player.isFinishing());
        // Only the first four events are compared, so later callbacks do not break the test.
        assertEquals(List.of("ready", "click", "complete: true", "dismiss"), events.subList(0, 4));
    }

    @Test
    public void skipComesAfterTheCountdown() {
        DeemaActivity player = open(ready(builder("20").setOrientation(VideoOrientation.LANDSCAPE)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        TextView skip = (TextView) child(player, 2);
        // At the start the label shows the countdown, and a click on it does not skip.
        assertEquals("\u06f5", skip.getText().toString());
        skip.performClick();
        assertFalse(events.contains("complete: false"));

        // the player's clock drifts a few milliseconds a tick
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals("\u06f1", skip.getText().toString());
        skip.performClick();
        assertFalse(events.contains("complete: false"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Once the countdown ends the label shows the skip text, and only then does a click skip.
        assertEquals(player.getString(R.string.video_skip), skip.getText().toString());
        skip.performClick();
        awaitTracker("/track/skip/20");
        // A skip reports complete false and shows the end card.
        assertEquals("complete: false", events.get(1));
        assertEquals(View.VISIBLE, child(player, 1).getVisibility());
        // Back on the end card closes the player and reports dismiss.
        player.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("dismiss", events.get(2));
    }

    @Test
    public void backAsksThroughTheDialogWhenTheModelSaysSo() {
        DeemaActivity player = open(ready(builder("20")));
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back during playback opens the skip dialog.
        assertEquals(player.getString(R.string.skip_dialog_title), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Cancel closes the dialog, and the video is back in the START state.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(videoView(player)).getCurrentVideoState());

        player.onBackPressed();
        // Confirming stops the video: the player finishes, reporting complete false and then
        // dismiss.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
        assertTrue(events.containsAll(List.of("complete: false", "dismiss")));

        // back disabled: nothing happens; no dialog: back closes at once
        events.clear();
        // Each builder option needs a fresh Video, so the list is cleared first.
        DeemaPlayer.videoList.clear();
        player = open(ready(builder("20").setBackDisabled(true)));
        player.onBackPressed();
        // With back disabled the press is ignored and the player stays open.
        assertFalse(player.isFinishing());
        events.clear();
        DeemaPlayer.videoList.clear();
        player = open(ready(builder("20").setShowDialog(false)));
        Dialog before = ShadowDialog.getLatestDialog();
        player.onBackPressed();
        // With the dialog turned off, no new dialog appears and back finishes the player at once.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playBeforeTheDownloadWaitsInTheDialog() {
        // With preload disabled, build sends no ad request until play.
        Video video = builder("20").setPreloadDisabled(true).build();
        ShadowLooper.idleMainLooper();
        assertTrue(backend.requests("ads.example", "/").isEmpty());

        video.play();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button of the waiting dialog cancels the play. The download still goes on to
        // report ready, but no player is started.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("canceled", events.get(0));
        TestSdk.await(() -> events.contains("ready"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // not cancelled: it plays once downloaded, also after another ad was shown and closed
        events.clear();
        DeemaPlayer.videoList.clear();
        video = builder("20").setPreloadDisabled(true).build();
        Video other = ready(builder("21"));
        other.play();
        ShadowLooper.idleMainLooper();
        // Another ad is shown and closed first, to check that a waiting play still starts after
        // that.
        Robolectric.buildActivity(DeemaActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop();
        video.play();
        // peek leaves the intent in place for the assertion that follows.
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DeemaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String errorOf(Video video) {
        TestSdk.await(() -> events.stream().anyMatch(e -> e.startsWith("error: ")));
        // Returns the first recorded error, after waiting for one.
        return events.stream().filter(e -> e.startsWith("error: ")).findFirst().get();
    }

    private long requestsFor(String placementId) {
        return backend.requests("ads.example", "/").stream()
                .filter(r -> placementId.equals(r.getRequestUrl().queryParameter("placementId"))).count();
    }

    private static Timer retryTimer(Video video) {
        // The timer is read by reflection; it stays null while no retry is scheduled.
        return (Timer) TestSdk.getField(video, "mRetryTimer");
    }

    @Test
    public void errorsAreReportedAndRetriedAsTheCodeSays() {
        Video refused = builder("5").build();
        assertEquals("error: No ad for placement 5 and format v", errorOf(refused));
        TestSdk.await(() -> retryTimer(refused) != null);
        // Cancelling the timer keeps a scheduled retry from firing during the rest of the test.
        retryTimer(refused).cancel();

        // with preload off there is no retry, and a waiting play gets the toast
        events.clear();
        DeemaPlayer.videoList.clear();
        Video waiting = builder("5").setPreloadDisabled(true).build();
        waiting.play();
        errorOf(waiting);
        TestSdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.video_toast_notavailable), ShadowToast.getTextOfLatestToast());
        assertNull(retryTimer(waiting));

        // a broken VAST leaves no download behind: a play asks again
        events.clear();
        Video broken = builder("22").build();
        // Placement 22 answers with VAST that fails to parse.
        assertEquals("error: XML PARSE ERROR", errorOf(broken));
        long asked = requestsFor("22");
        broken.play();
        // play on a video that has nothing downloaded sends a new request for the placement, which
        // fails again and gives a second error.
        TestSdk.await(() -> requestsFor("22") > asked);
        TestSdk.await(() -> events.stream().filter(e -> e.startsWith("error: ")).count() == 2);
        events.clear();
        Video failed = builder("23").build();
        // Placement 23's media download fails, and a retry is scheduled as for a refused ad.
        assertEquals("error: Downloading video failed", errorOf(failed));
        TestSdk.await(() -> retryTimer(failed) != null);
        retryTimer(failed).cancel();

        events.clear();
        // With no active network, the build fails with the offline error, and a retry timer is
        // already set when the error arrives.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Video offline = builder("20").build();
        assertEquals("error: No Internet Connection", errorOf(offline));
        retryTimer(offline).cancel();
    }
}
