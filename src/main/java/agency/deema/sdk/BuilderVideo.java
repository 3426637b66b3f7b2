/*
 * Collects settings for a video ad through chained setters and turns them into a Video in build.
 * The Video constructor receives the builder itself and reads its package-private fields.
 * setActivity also registers the lifecycle tracker that is handed on that way.
 */
package agency.deema.sdk;

import agency.deema.sdk.vast.DeemaPlayer;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class BuilderVideo {

    /**
     * Defaults are back button enabled, preloading enabled, dialog shown, orientation DEFAULT and
     * no dialog config.
     */
    boolean backDisabled = false;
    boolean preloadDisabled = false;

    boolean showDialog = true;
    DialogConfig dialogConfig;

    VideoOrientation videoOrientation = VideoOrientation.DEFAULT;

    String placementId;
    DeemaVideoListener videoListener;

    AdTraceActivityLifeCycle adTraceActivityLifeCycle;
    Activity activity;
    final FrameLayout layout;

    public BuilderVideo(FrameLayout layout)
    {
        this.layout = layout;
    }

    public Video build()
    {
        // A match on placementId returns the existing Video as it is, so every other setting made
        // on this builder is ignored for it. A new Video is created when the list is null or has
        // no match.
        ArrayList<Video> videoList = DeemaPlayer.videoList;
        if (videoList != null)
        {
            // reuse an already created video for the same placement
            for (Video video:videoList)
            {
                if (video.placementId.equals(placementId))
                {
                    return video;
                }
            }
            return new Video(this);
        }

        return new Video(this);
    }

    public BuilderVideo setActivity(Activity activity)
    {
        this.activity = activity;
        // Each call builds and registers a fresh tracker with the Application, replacing only this
        // builder's reference to any earlier one.
        adTraceActivityLifeCycle = new AdTraceActivityLifeCycle();
        activity.getApplication().registerActivityLifecycleCallbacks(adTraceActivityLifeCycle);

        return this;
    }

    public BuilderVideo setBackDisabled(boolean backDisable)
    {
        backDisabled = backDisable;
        return this;
    }

    public BuilderVideo setCallBack(DeemaVideoListener videoListener)
    {
        this.videoListener = videoListener;
        return this;
    }

    public BuilderVideo setDialogConfig(DialogConfig dialogConfig)
    {
        this.dialogConfig = dialogConfig;
        return this;
    }

    public BuilderVideo setDialogConfig(String title, String description, String okButtonText, String cancelButtonText)
    {
        // Builds a new config from the four strings, replacing any config set before.
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setTitle(title);
        dialogConfig.setDescription(description);
        dialogConfig.setOkButtonText(okButtonText);
        dialogConfig.setCancelButtonText(cancelButtonText);

        this.dialogConfig = dialogConfig;

        return this;
    }

    public BuilderVideo setOrientation(VideoOrientation videoOrientation)
    {
        this.videoOrientation = videoOrientation;
        return this;
    }

    public BuilderVideo setPlacementId(String placementId)
    {
        this.placementId = placementId;
        return this;
    }

    public BuilderVideo setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
        return this;
    }

    public BuilderVideo setPreloadDisabled(boolean disabled)
    {
        this.preloadDisabled = disabled;
        return this;
    }
}
