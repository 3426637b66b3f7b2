package co.calnovik.game.core.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image off the calling thread and hands the decoded bitmap, or null when the
 * download or decoding fails, to the callback on that background thread.
 */
public class ImageLoaderHelper {
    private static final String TAG = "ImageLoaderHelper";

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    public void loadImage(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(download(url));
            }
        }, TAG).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogHelper.warn(TAG, "Failed to load image " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
