/*
 * Sets up the player in onCreate and drives it through VideoView callbacks. The "placementId"
 * extra finds the Video in DeemaPlayer.videoList, and the other extras set skip and orientation.
 * Once the video is prepared it starts playing, fires impressions and start, and begins the
 * one-second tick. Completion or skip leads to showEndCard, which closes when the ad has no end
 * card. Error, the close mark and back all end in close, which runs once. The fired set and the
 * closed flag are shared state that keep each tracking event and the closing callbacks to one time
 * each.
 */
package agency.deema.sdk.ui.activitys;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.R;
import agency.deema.sdk.Video;
import agency.deema.sdk.VideoOrientation;
import agency.deema.sdk.models.EndCardType;
import agency.deema.sdk.models.TrackingEventsType;
import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.models.VastResource;
import agency.deema.sdk.network.HttpTools;
import agency.deema.sdk.ui.dialogs.BackDialog;
import agency.deema.sdk.ui.listeners.BackDialogListener;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.vast.DeemaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.EnumSet;
import java.util.List;

/**
 * Plays the cached video of the Video named by the "placementId" extra, fires its VAST trackings,
 * offers skip after the skip time, shows the end card, and reports to the Video.
 */
public class DeemaActivity extends Activity implements BackDialogListener {

    /**
     * Main-looper handler that tick reposts itself on every second. The tick stops only when
     * removed in showEndCard, close, the back dialog or onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * EnumSet.add returns false for an event already present, so fire sends each event's URLs at
     * most once, even though tick re-checks the quartiles every second.
     */
    private final EnumSet<TrackingEventsType> fired = EnumSet.noneOf(TrackingEventsType.class);

    private VastModel vastModel;
    private Video video;
    private VideoView videoView;
    private WebView endCard;
    /** The countdown, then the skip button, then the end card's close button. */
    private TextView skipView;
    private boolean isSkip;
    /** Counts down to 0 while the label counts; -1 once it shows the skip text. */
    private int secondsToSkip;
    /**
     * Once true, both the skipView click and back close the activity.
     */
    private boolean endCardShown = false;
    /**
     * Completion, error, skip and back can each reach close, so this flag keeps the close event
     * and the Video callbacks to one time.
     */
    private boolean closed = false;

    /** Once a second while the video plays: the skip countdown and the quartile events. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With BUNDLE_SKIP 5, ticks show 5, 4, 3, 2 and 1. The sixth tick shows the skip text
            // and sets -1, which is when skip clicks start to act. With skip off, the value never
            // goes below 0.
            if (isSkip && secondsToSkip > 0) {
                skipView.setText(Tools.convertToFarsi(String.valueOf(secondsToSkip--)));
            } else if (isSkip) {
                skipView.setText(R.string.video_skip);
                secondsToSkip = -1;
            }
            // The duration guard skips the checks while VideoView does not yet report a duration.
            // For a 20000 ms video, the quartiles fire at 5000, 10000 and 15000 ms positions.
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                if (position >= duration / 4) fire(TrackingEventsType.firstQuartile);
                if (position >= duration / 2) fire(TrackingEventsType.midpoint);
                if (position >= duration * 3 / 4) fire(TrackingEventsType.thirdQuartile);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        vastModel = (VastModel) intent.getSerializableExtra("BUNDLE_VASTMODEL");
        // Missing extras mean skip is enabled with a 5-second countdown.
        isSkip = intent.getBooleanExtra("BUNDLE_ISSKIP", true);
        secondsToSkip = intent.getIntExtra("BUNDLE_SKIP", 5);
        // The first Video whose placementId equals the extra is used. A missing extra gives null,
        // which equals none, so video stays null and the activity finishes.
        for (Video candidate : DeemaPlayer.videoList) {
            if (candidate.placementId.equals(intent.getStringExtra("placementId"))) {
                video = candidate;
                break;
            }
        }
        // Finishes before any layout or callback, so the Video hears nothing from this activity.
        if (video == null || vastModel == null) {
            finish();
            return;
        }
        // DEFAULT or a missing extra leaves the requested orientation unchanged.
        VideoOrientation orientation = (VideoOrientation) intent.getSerializableExtra("orientation");
        if (orientation == VideoOrientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == VideoOrientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Children stack in add order: the video, then the end card over it, then the label on
        // top. This keeps the label clickable above the end card.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        endCard = new WebView(this);
        endCard.setVisibility(View.GONE);
        root.addView(endCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView = new TextView(this);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        int margin = Tools.convertDPToPixels(12);
        skipView.setPadding(margin, margin / 2, margin, margin / 2);
        // Hidden when skipping is off, until showEndCard makes it visible as the close mark.
        skipView.setVisibility(isSkip ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(margin, margin, margin, margin);
        root.addView(skipView, skipParams);
        setContentView(root);

        // Impressions, start and the tick begin only once the media is prepared, so the countdown
        // runs with the playback.
        videoView.setOnPreparedListener(mediaPlayer -> {
            videoView.start();
            fireUrls(vastModel.getImpressions());
            fire(TrackingEventsType.start);
            handler.post(tick);
        });
        videoView.setOnCompletionListener(mediaPlayer -> {
            fire(TrackingEventsType.complete);
            video.vastComplete(true);
            showEndCard();
        });
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            fireUrls(vastModel.getErrorUrls());
            video.vastError(7);
            close();
            return true;
        });
        // Click tracking and vastClick happen on every tap; the browser opens only when the ad has
        // a ClickThrough.
        videoView.setOnClickListener(view -> {
            fireUrls(vastModel.getClickTrackings());
            video.vastClick();
            if (vastModel.getClickThrough() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vastModel.getClickThrough())));
            }
        });
        // The label has three roles. Once the end card shows, it closes. After the countdown, it
        // skips to the end card. During the countdown, taps are ignored.
        skipView.setOnClickListener(view -> {
            if (endCardShown) {
                close();
            } else if (secondsToSkip < 0) {
                fire(TrackingEventsType.skip);
                video.vastComplete(false);
                showEndCard();
            }
        });
        // Preparing runs asynchronously; playback starts in the prepared listener above.
        videoView.setVideoPath(vastModel.getPickedMediaFileURL());
    }

    /** The end card Tools.getEndCardType names, or closing when the ad has none. */
    private void showEndCard() {
        // Stops the tick first so no quartile event fires after a skip. When no end card type is
        // found, close fires close with endCardShown still false.
        handler.removeCallbacks(tick);
        VastResource companion = vastModel.getCompanion();
        EndCardType endCardType = Tools.getEndCardType(companion);
        if (endCardType == null) {
            close();
            return;
        }
        endCardShown = true;
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        endCard.setVisibility(View.VISIBLE);
        // Any type other than IMAGE or HTML, which here is IFRAME, loads the companion value as a
        // URL.
        if (endCardType == EndCardType.IMAGE) {
            endCard.loadData(Tools.getImageHtmlTag(companion.getValue()), "text/html", "UTF-8");
        } else if (endCardType == EndCardType.HTML) {
            endCard.loadData(Tools.getHtmlBody(companion.getValue()), "text/html", "UTF-8");
        } else {
            endCard.loadUrl(companion.getValue());
        }
        fireUrls(companion.getCreativeViewUrls());
        skipView.setVisibility(View.VISIBLE);
        // The label becomes a close mark, and because endCardShown is now true, its click closes.
        skipView.setText("\u2715");
    }

    private void fire(TrackingEventsType event) {
        if (fired.add(event)) {
            fireUrls(vastModel.getTrackingUrls(event));
        }
    }

    private static void fireUrls(List<String> urls) {
        for (String url : urls) {
            HttpTools.httpGetURLByOkhttp(url);
        }
    }

    /**
     * The order is: mark closed, stop the tick, fire close, call vastDismiss and activityClosed on
     * the Video, then finish.
     */
    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        fire(TrackingEventsType.close);
        video.vastDismiss();
        video.activityClosed();
        finish();
    }

    /**
     * Ignored when the model disables back; otherwise asks through BackDialog when the model says
     * so, else closes.
     */
    @Override
    public void onBackPressed() {
        // Once the end card shows, back closes even when the model disables back.
        if (endCardShown) {
            close();
        } else if (!vastModel.isBackDisabled()) {
            if (vastModel.isShowDialog()) {
                // Pausing the video and removing the tick freezes the countdown and the quartile
                // checks while the dialog is up; onBackDialogContinueVideo resumes both.
                videoView.pause();
                handler.removeCallbacks(tick);
                DialogConfig dialogConfig = vastModel.getDialogConfig();
                // Falls back to Tools' default dialog config when the model carries none.
                new BackDialog(this, dialogConfig != null ? dialogConfig : Tools.getDialogConfigDefault(this), this).show();
            } else {
                onBackDialogCancelVideo();
            }
        }
    }

    @Override
    public void onBackDialogCancelVideo() {
        // Leaving through back counts as not completed before the activity closes.
        video.vastComplete(false);
        close();
    }

    @Override
    public void onBackDialogContinueVideo() {
        videoView.start();
        handler.post(tick);
    }

    @Override
    protected void onDestroy() {
        // Removing the tick keeps it from touching views after the activity is destroyed.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
