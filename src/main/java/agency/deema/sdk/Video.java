/*
 * Fetches a VAST ad from the network or replays a saved response, hands it to a DeemaPlayer and
 * relays the player's callbacks to the app's DeemaVideoListener. loadVideo either starts a
 * background request or calls showFromCache. A successful request saves the response to a file
 * keyed by placementId and loads the player on the main looper. play() shows the ad once
 * vastDownloaded has set downloaded; otherwise it opens a wait dialog, and vastDownloaded may
 * start playback when the download ends. Failed requests schedule a retry after 180000 ms unless
 * preloading is disabled, and vastDismiss or activityClosed reset the flags so a new ad can load.
 */
package agency.deema.sdk;

import agency.deema.sdk.models.SuccessVideoResponse;
import agency.deema.sdk.network.RequestAPI;
import agency.deema.sdk.utils.listeners.onRequestVideo;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;
import agency.deema.sdk.vast.DeemaPlayer;
import agency.deema.sdk.vast.VASTPlayerListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads and plays one VAST video ad for a placement and receives the player's callbacks. requestFlag
 * blocks new requests while one is in flight or being shown; readyFlag and playFlag block
 * reloading until clearFlags runs.
 */
public class Video implements VASTPlayerListener {

    private String TAG = "DeemaSDKLog:Video";

    private Context context;
    private Activity activity;
    private AdTraceActivityLifeCycle adTraceActivityLifeCycle;
    private DeemaVideoListener listener;
    private boolean requestFlag = false;
    private boolean readyFlag = false;
    private boolean playFlag = false;
    /**
     * True from the start of a network fetch until vastDownloaded, downloadFailed or vastError.
     * While it is set, loadVideo and play both refuse to start another fetch.
     */
    private boolean isDownloading = false;
    /**
     * Set by vastDownloaded and cleared by downloadFailed or inside the posted play runnable.
     * While true, loadVideo replays the saved response instead of fetching.
     */
    private boolean downloaded = false;
    /**
     * True while the app has asked to play before the ad was ready. vastDownloaded reads it to
     * decide whether to start playback. The dialog's cancel button, errors and a paused activity
     * clear it.
     */
    private boolean playRequested = false;

    private VideoOrientation videoOrientation;

    private boolean backDisabled;
    private boolean preloadDisabled;
    private boolean showDialog;
    private DialogConfig dialogConfig;
    private DeemaPlayer vastPlayer;

    private AlertDialog waitDialog = null;
    private ProgressBar progressBar = null;

    /**
     * Holds at most one pending retry, because stopRetryTimer is always called before
     * startRetryTimer.
     */
    private Timer mRetryTimer = null;

    private int mPercentage = 0;
    public String placementId;

    /**
     * Takes its context from builder.layout, so the layout must be non-null. Unless
     * preloadDisabled is set, a fetch starts at once.
     */
    Video(BuilderVideo builder) {
        this.activity =builder.activity;
        this.adTraceActivityLifeCycle = builder.adTraceActivityLifeCycle;
        this.context = builder.layout.getContext();
        this.listener = builder.videoListener;
        this.backDisabled = builder.backDisabled;
        this.preloadDisabled = builder.preloadDisabled;
        this.showDialog = builder.showDialog;
        this.dialogConfig = builder.dialogConfig;
        this.videoOrientation = builder.videoOrientation;
        this.placementId = builder.placementId;

        if (!preloadDisabled) {
            loadVideo();
        }
    }

    private boolean canRequest() {
        return !requestFlag;
    }

    private void clearFlags() {
        readyFlag = false;
        requestFlag = false;
        playFlag = false;
    }

    private void dismissWaitDialog() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
    }

    /**
     * Each load creates a fresh DeemaPlayer with this object as its listener, replacing any
     * previous player.
     */
    private void initPlayer() {
        this.vastPlayer = new DeemaPlayer(context, this, this.activity);
    }

    private void loadVideo() {

        // Returns without effect while a fetch runs, a request is outstanding, or an ad is ready
        // or playing. This keeps repeated calls from preload, the retry timer and play from
        // starting a second load while any of these flags is set.
        if (isDownloading || !canRequest() || playFlag || readyFlag) {
            return;
        }
        if (!downloaded) {
            this.isDownloading = true;
            initPlayer();
            // The network request runs off the main thread; every UI step in its callbacks is
            // posted back to the main looper.
            // Blocks further loadVideo calls until clearFlags resets it; set before the thread
            // starts, so a quick failure's clearFlags comes after it.
            requestFlag = true;
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    sendRequest();
                }
            });
            thread.start();
        } else {
            showFromCache();
        }
    }

    /**
     * The player is only driven from the main looper, so the request thread posts the VAST XML and
     * skip settings there instead of calling the player directly.
     */
    private void loadVideo(final String vastXml, final Boolean isSkip, final int skip) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                vastPlayer.loadVideoWithData(vastXml, isSkip, skip, videoOrientation);
            }
        });
    }

    private void playRequestCanceled() {
        this.listener.playRequestCanceled();
    }

    private void resetPercentage() {
        this.mPercentage = 0;
    }

    private void sendOnError(String errorMessage) {
        this.listener.videoError(errorMessage);
    }

    /**
     * Runs on the worker thread. A pending retry is cancelled first so the timer and this request
     * do not both load.
     */
    private void sendRequest() {
        stopRetryTimer();
        resetPercentage();
        final RequestAPI requestAPI = new RequestAPI(activity,context, placementId,"v");
        requestAPI.getResponseVideo(new onRequestVideo() {
            // Resets download state, schedules a retry, tells the listener and frees requestFlag.
            // Only when the user is waiting on play does it also close the dialog and show the
            // not-available toast.
            public void onError(String message) {
                VastLog.e(TAG, "Error:" + message);
                downloadFailed();
                sendOnError(message);
                clearFlags();
                if (playRequested) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            playRequested = false;
                            dismissWaitDialog();
                            Toast.makeText(context, context.getString(R.string.video_toast_notavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            public void onSuccess(SuccessVideoResponse resObj) {
                // The response is saved before loading, so a later loadVideo with downloaded set
                // can replay it through showFromCache.
                Tools.saveObjToFile(context, resObj, Tools.rObj + placementId);
                loadVideo(resObj.getAdm(), resObj.getSkip(), resObj.getSkipmin());
            }
        });
    }

    /**
     * Marks a request as outstanding and rebuilds the player, then loads from the player's cache
     * with the saved skip settings. If no saved response can be read, it passes isSkip true and a
     * skip minimum of 5.
     */
    private void showFromCache() {
        this.requestFlag = true;
        initPlayer();
        final SuccessVideoResponse successVideoResponse = Tools.getObjFromFile(context, Tools.rObj + placementId);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (successVideoResponse != null) {
                    vastPlayer.loadVideoFromCache(successVideoResponse.getSkip(), successVideoResponse.getSkipmin());
                } else {
                    vastPlayer.loadVideoFromCache(true, 5);
                }
            }
        });
    }

    /**
     * Builds the dialog only once, on the main looper. The neutral button lets the user abandon a
     * pending play and notifies the listener.
     */
    private void showWaitDialog() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (waitDialog == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    waitDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                            .setCancelable(false)
                            .setView(inflater.inflate(R.layout.layout_progressdialog, null))
                            .setNeutralButton("لغو", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    playRequested = false;
                                    playRequestCanceled();
                                    dismissWaitDialog();
                                }
                            })
                            .create();
                    waitDialog.show();
                    waitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#FFFFFF"));
                    // The progress bar is looked up from the shown dialog's layout so that
                    // setDownloadProgress can update it.
                    progressBar = waitDialog.findViewById(R.id.progressbar);
                }
            }
        });
    }

    /**
     * After 180000 ms (three minutes) the timer's own thread calls loadVideo, which still applies
     * its guards.
     */
    private void startRetryTimer() {
        this.mRetryTimer = new Timer();
        this.mRetryTimer.schedule(new TimerTask() {
            public void run() {
                loadVideo();
            }
        }, 180000);
    }

    private void stopRetryTimer() {
        if (this.mRetryTimer != null) {
            this.mRetryTimer.cancel();
            this.mRetryTimer.purge();
            this.mRetryTimer = null;
        }
    }

    /**
     * Clears the flags so loadVideo's guard passes, then preloads the next ad unless a fetch is
     * already running or preloading is off.
     */
    public void activityClosed() {
        clearFlags();
        if (!isDownloading && !preloadDisabled) {
            loadVideo();
        }
    }

    /**
     * With preloading on, any pending retry is replaced by a new one. The dialog is dismissed
     * through the main looper because this runs from the request callback.
     */
    public void downloadFailed() {
        isDownloading = false;
        mPercentage = 0;
        downloaded = false;
        if (!preloadDisabled) {
            stopRetryTimer();
            startRetryTimer();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                dismissWaitDialog();
            }
        });
    }

    public int getDownloadProgress() {
        return mPercentage;
    }

    /**
     * If already playing, returns at once. A downloaded ad with a player is shown on the main
     * looper. Otherwise the wait dialog opens, playRequested is set and a load starts unless one
     * is running, and vastDownloaded finishes the play.
     */
    public void play() {
        if (playFlag) {
            return;
        }
        if (downloaded && !isDownloading) {
            if (vastPlayer != null) {
                playFlag = true;
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        vastPlayer.play(backDisabled, showDialog, dialogConfig);
                        // downloaded is cleared only once playback has started, so the next
                        // loadVideo fetches afresh instead of replaying the cache.
                        downloaded = false;
                        playRequested = false;
                    }
                });
            }
            return;
        }
        showWaitDialog();
        playRequested = true;
        if (!isDownloading) {
            loadVideo();
        }
    }

    /**
     * Progress only reaches the bar while the user is waiting in the dialog. If the tracked
     * activity has paused in the meantime, the pending play is cancelled and the listener is told.
     */
    public void setDownloadProgress(int percentage) {
        this.mPercentage = percentage;
        if (this.waitDialog != null && this.playRequested) {
            if (this.progressBar != null) {
                this.progressBar.setProgress(percentage);
            }
            if (adTraceActivityLifeCycle != null) {
                if (adTraceActivityLifeCycle.isPaused()) {
                    playRequested = false;
                    dismissWaitDialog();
                    playRequestCanceled();
                }
            }
        }
    }

    /**
     * Setting playFlag blocks play() and loadVideo until vastDismiss, activityClosed or an error
     * clears it.
     */
    public void vastPlay() {
        this.playFlag = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                VastLog.d(TAG, "Video file is ready to be played");
            }
        });
    }

    public void vastClick() {
        this.listener.videoClick();
        VastLog.d(TAG, "videoClick callback invoked");
    }

    public void vastComplete(final boolean complete) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                listener.videoComplete(complete);
                VastLog.d(TAG, "videoComplete callback invoked");
            }
        });
    }

    /**
     * Clears all three flags after notifying the listener, which unblocks loadVideo. It does not
     * start a new load itself.
     */
    public void vastDismiss() {
        this.listener.videoDismiss();
        clearFlags();
        VastLog.d(TAG, "videoDismiss callback invoked");
    }

    /**
     * Plays automatically only when a lifecycle tracker exists, the user asked to play and the
     * activity is not paused. In every other case the pending request is dropped and the ad stays
     * downloaded for a later play().
     */
    public void vastDownloaded() {
        downloaded = true;
        isDownloading = false;
        mPercentage = 0;
        if (adTraceActivityLifeCycle != null) {
            if (!playRequested || adTraceActivityLifeCycle.isPaused()) {
                playRequested = false;
                dismissWaitDialog();
                return;
            }
            play();
            dismissWaitDialog();
        } else {
            playRequested = false;
            dismissWaitDialog();
        }
    }

    /**
     * Resets state right away, then sends a fixed message chosen by the code on the main looper.
     * For example, code 3 sends "XML PARSE ERROR", and any code outside 0 to 7 sends "UNKNOWN
     * VIDEO ERROR".
     */
    public void vastError(final int errorCode) {
        isDownloading = false;
        clearFlags();
        dismissWaitDialog();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                switch (errorCode) {
                    case 0:
                        sendOnError("NO ERROR");
                        break;
                    case 1:
                        sendOnError("ERROR: NO NETWORK");
                        break;
                    case 2:
                        sendOnError("XML OPEN OR READ ERROR");
                        break;
                    case 3:
                        sendOnError("XML PARSE ERROR");
                        break;
                    case 4:
                        sendOnError("SCHEMA VALIDATION ERROR");
                        break;
                    case 5:
                        sendOnError("POST VALIDATION ERROR");
                        break;
                    case 6:
                        sendOnError("ERROR: EXCEEDED WRAPPER LIMIT");
                        break;
                    case 7:
                        sendOnError("VIDEO PLAYBACK ERROR");
                        break;
                    default:
                        sendOnError("UNKNOWN VIDEO ERROR");
                        break;
                }
                VastLog.d(TAG, "videoError callback invoked");
            }
        });
    }

    /**
     * Does the same reset as the numeric overload and passes the player's message through
     * unchanged. The log line runs before the posted delivery.
     */
    public void vastError(final String errorMessage) {
        isDownloading = false;
        clearFlags();
        dismissWaitDialog();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                sendOnError(errorMessage);
            }
        });
        VastLog.d(TAG, "videoError callback invoked");
    }

    /**
     * readyFlag makes loadVideo refuse further loads until clearFlags runs.
     */
    public void vastReady() {
        this.readyFlag = true;
        this.listener.videoReady();
        VastLog.d(TAG, "videoReady callback invoked");
    }
}
