/*
 * Splits the lookup the AsyncTask way. The blocking AdvertisingIdClient call runs in
 * doInBackground, and onPostExecute hands the id to the delegate's getGoogleAdvertisingId on the
 * main thread. setDelegate must be called before execute.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.utils.listeners.AsyncResponse;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;

/**
 * Reads the Google advertising id in the background and passes it to the delegate, or null when
 * it cannot be read.
 */
public class GoogleAdvertisingId extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> contextRef;
    private AsyncResponse delegate = null;

    public GoogleAdvertisingId(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // getAdvertisingIdInfo blocks and must not run on the main thread. Any exception it
            // raises becomes null.
            return AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get()).getId();
        } catch (Exception e) {
            VastLog.e("ContentValues", "Advertising id error: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        delegate.getGoogleAdvertisingId(s);
    }

    public void setDelegate(AsyncResponse asyncResponse) {
        this.delegate = asyncResponse;
    }
}
