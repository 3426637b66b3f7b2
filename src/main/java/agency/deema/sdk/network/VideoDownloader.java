/*
 * Downloads the media file picked in a VastModel on an AsyncTask background thread and stores it
 * in the activity's cache directory as placementId plus ".mp4". Percentage progress goes to the
 * delegate as the download runs. The caller must set the public fields placementId, activity,
 * vastModel and delegate before execute, because doInBackground and the callbacks read them
 * without checks. When the byte count matches the declared length, onPostExecute points the model
 * at the local file, saves it with Tools.saveObjToFile under Tools.vObj plus the placement id, and
 * calls delegate.onFinish. A failed or cancelled download reports delegate.onError.
 */
package agency.deema.sdk.network;

import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.utils.listeners.VideoDownloaderAsyncResponse;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader extends AsyncTask<Void, Long, Boolean> {

    private String TAG = "DeemaSDKLog:VideoDownloader";
    public String placementId;
    private File mediaFile = null;
    @SuppressLint("StaticFieldLeak")
    public Activity activity = null;
    public VastModel vastModel = null;
    public VideoDownloaderAsyncResponse delegate = null;

    /**
     * Held weakly so a pending download does not keep the context alive. It is used only when
     * saving the model after a success.
     */
    private WeakReference<Context> contextRef;

    public VideoDownloader(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InputStream in = null;
        // Each timeout is 100 seconds, so a stalled connection fails only after that long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        Call call = client.newCall(new Request.Builder().url(vastModel.getPickedMediaFileURL()).get().build());
        try {
            Response response = call.execute();
            // Statuses 200 and 201 are accepted. Any other status closes the response and returns
            // false.
            if (response.code() == 200 || response.code() == 201) {

                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    VastLog.i(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();

                    byte[] buff = new byte[1024 * 4];
                    long downloaded = 0;
                    // OkHttp gives -1 here when the server sends no length.
                    long target = response.body().contentLength();

                    mediaFile = new File(activity.getCacheDir(), placementId + ".mp4");
                    out = new FileOutputStream(mediaFile);

                    // The first update reports 0 of target, so the delegate starts at 0%.
                    publishProgress(0L, target);

                    while (true) {
                        int readed = in.read(buff);
                        if (readed == -1) {
                            break;
                        }
                        out.write(buff, 0, readed);
                        downloaded += readed;
                        // With the 4 KB buffer and a target of 8192 bytes, a first full read
                        // reports 4096 of 8192, which shows as 50%.
                        publishProgress(downloaded, target);
                        // Cancellation is checked after each chunk. The delegate is told here, on
                        // the background thread, because AsyncTask skips onPostExecute for a
                        // cancelled task.
                        if (isCancelled()) {
                            VastLog.e(TAG, "Error while downloading video");
                            delegate.onError("Error while downloading video");
                            return false;
                        }
                    }
                    out.flush();
                    out.close();
                    // Success requires the byte count to equal the declared length exactly. A
                    // short body or an unknown length of -1 returns false and leaves the partial
                    // file in the cache directory.
                    return downloaded == target;
                } catch (IOException e) {
                    VastLog.e(TAG, e.getMessage());
                    return false;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }

            } else {
                VastLog.e(TAG, "Error while downloading video _ 404 Not Found");
                response.close();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            VastLog.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on the main thread and needs both a true result and the file on disk before
        // rewriting the model.
        if (mediaFile != null && mediaFile.exists() && result) {
            VastLog.d(TAG, "Downloading video for cache completed");
            // The media URL is replaced by the absolute local path, so the saved model refers to
            // the cached file instead of the remote one.
            vastModel.setPickedMediaFileURL(mediaFile.getAbsolutePath());
            Tools.saveObjToFile(contextRef.get(), vastModel, Tools.vObj + placementId);
            delegate.onFinish();
        } else {
            delegate.onError("Downloading video failed");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values holds downloaded and target bytes. Float division keeps the fraction before
        // scaling, so 1024 of 4096 gives 25.
        int progress = (int) (values[0].floatValue() / values[1] * 100);
        delegate.updateProgress(progress);
        VastLog.i(TAG, "Downloading video for cache progress: " + Arrays.toString(values));
    }
}
