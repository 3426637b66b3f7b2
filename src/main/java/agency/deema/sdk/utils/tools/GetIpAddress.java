/*
 * Fetches the device's public IP address as the body text of an HTTPS response and passes it to an
 * AsyncResponse delegate. doInBackground checks connectivity on the AsyncTask worker, then runs
 * the request in a FutureTask on a separate thread and blocks until that returns, and any failure
 * yields null. onPostExecute gives a non-null result to the delegate's getPublicIp, and on null
 * starts a second lookup task with the same delegate, so setDelegate must be called before
 * execution. The Context is held through a WeakReference, so this task does not keep it reachable.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.network.NetworkTools;
import agency.deema.sdk.utils.listeners.AsyncResponse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetIpAddress extends AsyncTask<Void, Void, String> {
    private WeakReference<Context> contextRef;
    private AsyncResponse delegate = null;


    public GetIpAddress(Context context){
        contextRef = new WeakReference<>(context);
    }

    // get current public ip address
    @Override
    protected String doInBackground(Void... voids) {

        String ipAddress = null;

        if (NetworkTools.connectedToInternet(contextRef.get())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network info is read once here and checked inside the callable, so a network
            // lost after this point only shows up as the request failing.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            RunnableFuture<String> futureRun = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() {
                    if (info != null && info.isAvailable() && info.isConnected()) {
                        StringBuilder response = new StringBuilder();
                        String line;
                        try {
                            // Connect, write and read are each capped at 2000 ms, so a stalled
                            // endpoint ends in an exception, and therefore null, instead of
                            // holding the waiting worker indefinitely.
                            OkHttpClient okHttpClient =  new OkHttpClient().newBuilder()
                                    .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                                    .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                                    .readTimeout(2000L, TimeUnit.MILLISECONDS)
                                    .build();

                            Request request=new Request.Builder()
                                    .url("https://ip.example")
                                    .build();

                            Response okHttpResponse=okHttpClient.newCall(request).execute();
                            if (okHttpResponse.code()== 200){

                                InputStream input =  new BufferedInputStream(okHttpResponse.body().byteStream());
                                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                                // Lines are appended with no separator, so a two-line body
                                // "ab\ncd" comes back as "abcd".
                                while ((line = reader.readLine()) != null) {
                                    response.append(line);
                                }
                            }else {
                                // Any status other than 200 yields null, which makes onPostExecute
                                // start the second lookup.
                                okHttpResponse.close();
                                return null;
                            }

                            okHttpResponse.close();
                            return response.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    } else {
                        VastLog.d("ContentValues", "No internet connection");
                        return null;
                    }
                }
            });
            new Thread(futureRun).start();
            try {
                // get blocks this worker thread until the callable finishes, and an interrupt or a
                // thrown exception leaves ipAddress null.
                ipAddress = futureRun.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            VastLog.w("ContentValues", "No Internet Connection");
        }
        return ipAddress;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("ContentValues", "onCancelled: ");
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        //get public ip address failed , get from backup endpoint
        if(s==null){
            // The second task gets the same delegate, so its outcome is reported to the same
            // caller that this task would have reported to.
            GetIpAddressAmazon getIpAddress=new GetIpAddressAmazon(contextRef.get());
            getIpAddress.setDelegate(delegate);
            getIpAddress.executeOnExecutor(THREAD_POOL_EXECUTOR);
        }else{
            //get public ip address success
            delegate.getPublicIp(s);
        }
    }

    /**
     * Must be set before execute, because onPostExecute calls the delegate directly on success.
     */
    public void setDelegate(AsyncResponse asyncResponse) {
        this.delegate = asyncResponse;
    }
}
