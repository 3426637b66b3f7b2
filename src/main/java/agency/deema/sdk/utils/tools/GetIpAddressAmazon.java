/*
 * Runs on the AsyncTask pattern. doInBackground does the blocking HTTP lookup off the main thread,
 * and onPostExecute passes its result to the delegate's getPublicIp on the main thread.
 * setDelegate must therefore be called before execute. The context is held weakly and is read only
 * for the connectivity check.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.network.NetworkTools;
import agency.deema.sdk.utils.listeners.AsyncResponse;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Backup public IP lookup, run when GetIpAddress fails. Passes the address to the delegate, or
 * null when this lookup fails too or there is no network.
 */
public class GetIpAddressAmazon extends AsyncTask<Void, Void, String> {

    /**
     * A weak reference, so a pending task does not keep the context alive.
     */
    private WeakReference<Context> contextRef;
    private AsyncResponse delegate = null;

    public GetIpAddressAmazon(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // With no connection, the result is null without any request being made.
        if (!NetworkTools.connectedToInternet(contextRef.get())) {
            return null;
        }
        try {
            // A 2-second limit on each of connect, write and read keeps this backup lookup short.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                    .readTimeout(2000L, TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url("https://checkip.example")
                    .build();

            Response okHttpResponse = okHttpClient.newCall(request).execute();
            // Any status other than 200 is closed and gives null.
            if (okHttpResponse.code() != 200) {
                okHttpResponse.close();
                return null;
            }
            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(okHttpResponse.body().byteStream()));
            String line;
            // Lines are joined without separators, so a body of an address followed by a newline
            // yields just the address.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            okHttpResponse.close();
            return response.toString();
        } catch (Exception ex) {
            VastLog.w("ContentValues", "Backup IP lookup failed: " + ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        delegate.getPublicIp(s);
    }

    public void setDelegate(AsyncResponse asyncResponse) {
        this.delegate = asyncResponse;
    }
}
