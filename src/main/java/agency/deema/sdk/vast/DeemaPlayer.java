/*
 * Takes one ad video from VAST XML to playback. loadVideoWithData parses the XML on a new thread,
 * keeps the skip and orientation settings, and starts a VideoDownloader. The downloader reports
 * back through updateProgress, onError and onFinish. onFinish reads the model back from the cache
 * file for the placement and signals ready. play then writes the dialog and back-button options
 * onto the model and opens DeemaActivity with the model and settings as intent extras. Ready, play
 * and error signals reach the Video on the UI thread, which needs the context to be an Activity.
 */
package agency.deema.sdk.vast;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.Video;
import agency.deema.sdk.VideoOrientation;
import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.network.NetworkTools;
import agency.deema.sdk.network.VideoDownloader;
import agency.deema.sdk.ui.activitys.DeemaActivity;
import agency.deema.sdk.utils.listeners.VideoDownloaderAsyncResponse;
import agency.deema.sdk.utils.tools.DefaultMediaPicker;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;
import agency.deema.sdk.vast.processor.VastProcessor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

public class DeemaPlayer implements VideoDownloaderAsyncResponse {
    /**
     * Extra keys under which goToDeemaActivity passes the model and the skip settings; the
     * receiving activity has to read the same keys.
     */
    private static final String BUNDLE_ISSKIP = "BUNDLE_ISSKIP";
    private static final String BUNDLE_SKIP = "BUNDLE_SKIP";
    private static final String BUNDLE_VASTMODEL = "BUNDLE_VASTMODEL";

    private String TAG = "DeemaSDKLog:DeemaPlayer";

    private Activity activity;
    private Context context;
    private VideoDownloader asyncTask = null;
    private VastModel vastModel;
    private Video video;
    /**
     * Defaults of true and 5 stay in place until a load call overwrites them.
     */
    private Boolean isSkip = true;
    private int skip = 5;
    /**
     * Static, so it is shared by every player instance; each constructor appends its Video and
     * nothing here removes entries, so a repeated Video appears twice.
     */
    public static ArrayList<Video> videoList = new ArrayList<>();
    private VideoOrientation videoOrientation = VideoOrientation.DEFAULT;

    // Public constructor: Creates player instance
    public DeemaPlayer(Context context, Video video, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.video = video;
        videoList.add(video);

    }


    // Parses VAST XML data and stores skip and orientation settings before downloading the video
    public void loadVideoWithData(final String xmlData, final Boolean isSkip, final int skip, final VideoOrientation orientation) {
        VastLog.v(TAG, "loadVideoWithData\n" + xmlData);

        // Cleared first so that play reports an error until a new model is ready.
        vastModel = null;

        // When offline, error code 1 is sent and no parsing thread is started.
        if (NetworkTools.connectedToInternet(context)) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            DefaultMediaPicker mediaPicker = new DefaultMediaPicker(context);
                            VastProcessor vastProcessor = new VastProcessor(mediaPicker);
                            // A result of 0 means the XML parsed; any other value is passed
                            // unchanged to the Video as the error code.
                            int result = vastProcessor.process(xmlData);
                            if (result == 0) {
                                vastModel = vastProcessor.getModel();//process model if xml data is correct
                                // Settings are stored only on success, so a failed parse keeps the
                                // previous skip and orientation values.
                                DeemaPlayer.this.isSkip = isSkip;
                                DeemaPlayer.this.skip = skip;
                                DeemaPlayer.this.videoOrientation = orientation;

                                downloadVideo();
                            } else {
                                sendError(result);
                            }
                        }
                    }
            ).start();
        } else {
            sendError(1);
        }
    }

    public void loadVideoFromCache( Boolean isSkip, int skip) {

        //get Video obj from cache
        vastModel = null;
        try {
            // The cache file name is Tools.vObj followed by the placement id, the same id handed
            // to the downloader in downloadVideo.
            vastModel = Tools.getObjFromFile(context, Tools.vObj + video.placementId);
            // The skip settings are stored even when the cached model turns out to be null.
            DeemaPlayer.this.isSkip = isSkip;
            DeemaPlayer.this.skip = skip;

            if (vastModel != null) {
                sendReady();
                video.vastDownloaded();
            } else {
                // A missing cached model is reported as error code 7.
                sendError(7);
            }
        } catch (Exception e) {
            VastLog.d(TAG, "Cache file not saved");
            VastLog.d(TAG, "Cache file error: " + e.getMessage());
            // Exceptions go out through the String overload, carrying the exception message rather
            // than a numeric code.
            sendError(e.getMessage());
        }
    }

    //start downloading video async thread
    private void downloadVideo() {
        // Connectivity is checked again because this runs after parsing finishes; when offline,
        // the Video is marked failed and then gets code 1.
        if (NetworkTools.connectedToInternet(context)) {
            //complete load and download video
            asyncTask = new VideoDownloader(context);
            asyncTask.activity = activity;
            asyncTask.vastModel = DeemaPlayer.this.vastModel;
            asyncTask.placementId = video.placementId;

            // The delegate is set before execution so that the progress, error and finish
            // callbacks reach this instance.
            asyncTask.delegate = this;//attach delegate to get error or success downloaded video file
            // The thread pool executor lets several downloads run in parallel instead of queuing
            // them one after another on the serial default executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            video.downloadFailed();
            sendError(1);
        }
    }

    //if error occurs in downloading file
    @Override
    public void onError(final String error) {
        //send error
        VastLog.e(TAG, error);
        sendError(error);

        //init on fail
        video.downloadFailed();
    }

    //if video download completed
    @Override
    public void onFinish() {
        // Passes the stored settings back in, so they stay the same. The model comes from the
        // cache file, not from the parsed copy.
        loadVideoFromCache(isSkip, skip);
        VastLog.i(TAG, "Video Download Finish");
    }

    //for reporting video download progress
    @Override
    public void updateProgress(int progress) {
        video.setDownloadProgress(progress);
    }

    //for starting vast player
    public void play(boolean backDisabled, boolean showDialog, DialogConfig config) {
        VastLog.i(TAG, "play");
        // Works only after a load has set vastModel; otherwise the Video gets a String error.
        if (vastModel != null) {
            vastModel.setbackDisabled(backDisabled);
            vastModel.setShowDialog(showDialog);
            vastModel.setDialogConfig(config);
            goToDeemaActivity();
        } else {
            VastLog.w(TAG, "vastModel is null; nothing to play");
            sendError("vastModel is null; nothing to play");
        }
    }

    //notify video player
    private void sendReady() {
        VastLog.i(TAG, "sendReady");

        if (video != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video.vastReady();
                }
            });
        }
    }

    //notify video player
    private void sendPlay() {
        VastLog.i(TAG, "sendPlay");

        if (video != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video.vastPlay();
                }
            });
        }
    }

    //send unique error code
    private void sendError(final int error) {
        VastLog.i(TAG, "sendError");

        if (video != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video.vastError(error);
                }
            });
        }
    }

    //send error message
    private void sendError(final String error) {
        VastLog.i(TAG, "sendError");

        if (video != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video.vastError(error);
                }
            });
        }
    }

    private void goToDeemaActivity() {
        Intent intent = new Intent(context, DeemaActivity.class);
        intent.putExtra(BUNDLE_VASTMODEL, vastModel);
        intent.putExtra(BUNDLE_ISSKIP, isSkip);
        intent.putExtra(BUNDLE_SKIP, skip);
        // These two extras use literal keys rather than the constants above.
        intent.putExtra("placementId", video.placementId);
        intent.putExtra("orientation", videoOrientation);

        // vastPlay is only posted to the UI thread here, so it may run after startActivity has
        // returned.
        sendPlay();
        context.startActivity(intent);
    }
}
