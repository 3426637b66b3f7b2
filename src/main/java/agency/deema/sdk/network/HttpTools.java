/*
 * Wraps blocking OkHttp GET requests in three forms. The first returns the body stream to the
 * caller on the calling thread. The second fires a request on a new thread and only logs the
 * status code. The third, on a new thread, parses a 200 body as JSON and reports to an
 * onDeemaResponse listener. Each call builds its own OkHttpClient, so no client, connection pool
 * or other state is shared between calls.
 */
package agency.deema.sdk.network;

import agency.deema.sdk.utils.listeners.onDeemaResponse;
import agency.deema.sdk.utils.tools.VastLog;

import android.text.TextUtils;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpTools {
    private static String TAG = "DeemaSDKLog:HttpTools";

    /**
     * http get with okhttp
     */
    public static InputStream getHttpConnectionByOkHttp(String url) {
        // Blocks the calling thread, so it cannot run on Android's main thread. Returns null on a
        // non-200 status or on any exception. On 200 it hands the open body stream to the caller,
        // who must close it to release the response.
        InputStream stream = null;
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = httpClient.newCall(request).execute();
            if (response.code() == 200) {
                stream = response.body().byteStream();
            } else {
                // No stream leaves the method for a non-200 status, so the response is closed
                // here.
                response.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * http get with okhttp
     */
    public static void httpGetURLByOkhttp(String url) {
        // A null or empty URL only logs a warning and sends nothing.
        if (!TextUtils.isEmpty(url)) {
            /**
             * start new thread
             */
            new Thread() {
                @Override
                public void run() {
                    try {
                        VastLog.v(TAG, "connection to URL:" + url);
                        OkHttpClient httpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();

                        Response response = httpClient.newCall(request).execute();
                        int code = response.code();
                        // The response is closed right after its status is read and the body is
                        // never consumed, so the request only serves to reach the URL.
                        response.close();

                        VastLog.v(TAG, "response code:" + code + ", for URL:" + url);
                    } catch (Exception e) {
                        VastLog.w(TAG, url + ": " + e.getMessage() + ":" + e.toString());
                    }
                }

            }.start();
        } else {
            VastLog.w(TAG, "url is null or empty");
        }
    }

    /**
     * http get with okhttp
     */
    static void httpGetURLDeemaByOkhttp(String url, final onDeemaResponse deemaResponse) {
        // The listener is called on the worker thread for a valid URL, but synchronously on the
        // caller's thread when the URL is null or empty.
        if (!TextUtils.isEmpty(url)) {

            /**
             * start new thread
             */
            new Thread() {
                @Override
                public void run() {
                    try {
                        VastLog.v(TAG, "connection to URL:" + url);
                        OkHttpClient httpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();

                        Response response = httpClient.newCall(request).execute();
                        int code = response.code();
                        JSONObject jsonObject;
                        VastLog.v(TAG, "response code:" + code + ", for URL:" + url);
                        if (code == 200) {
                            VastLog.d(TAG, "Server response code: " + code);
                            // string() reads the whole body into memory and closes it. A body that
                            // is not a JSON object throws JSONException, which the catch below
                            // turns into onError.
                            jsonObject = new JSONObject(response.body().string());
                            deemaResponse.onSuccess(jsonObject);
                        } else {
                            VastLog.d(TAG, "Server response code: " + code);
                            response.close();
                            deemaResponse.onError("Error: Server Response Code: " + String.valueOf(code));
                        }
                    } catch (Exception e) {
                        VastLog.w(TAG, url + ": " + e.getMessage() + ":" + e.toString());
                        // Network failures and JSON errors both arrive here, and the message
                        // passed on is null for exceptions that carry none.
                        deemaResponse.onError(e.getMessage());
                    }
                }

            }.start();
        } else {
            VastLog.w(TAG, "URL is null or empty");
            deemaResponse.onError("URL is null or empty");
        }
    }
}
