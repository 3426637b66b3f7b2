/*
 * Collects the Google advertising ID and the public IP address in parallel and reports them
 * together. The constructor starts both tasks on the AsyncTask thread pool with this object as
 * their delegate. Each callback stores its value and sets a received flag, and checkFinished acts
 * only once both flags are set, calling onError if either value is null or empty and onFinish
 * otherwise.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.utils.listeners.AsyncResponse;

import android.content.Context;
import android.os.AsyncTask;

public class GetPhoneInfo implements AsyncResponse {

    private GetDeviceInfoListener listener;
    private boolean googleAdIdReceived = false;
    private boolean ipAddressReceived = false;

    private String googleAdId = "";
    private String ipAddress = "";

    public GetPhoneInfo(Context context, GetDeviceInfoListener listener) {
        this.listener = listener;

        GoogleAdvertisingId gadId = new GoogleAdvertisingId(context);
        gadId.setDelegate(this);
        gadId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        GetIpAddress getIpAddress = new GetIpAddress(context);
        getIpAddress.setDelegate(this);
        getIpAddress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * If the IP arrives first, nothing is reported, and the later advertising-ID callback then
     * finds both flags true and decides.
     */
    private void checkFinished() {
        if (ipAddressReceived && googleAdIdReceived) {
            // A null or empty value from either side reports an error.
            if (ipAddress == null || googleAdId == null) {
                listener.onError("No Internet Connection");
                return;
            } else if (googleAdId.equals("") || ipAddress.equals("")) {
                listener.onError("No Internet Connection");
                return;
            }
            listener.onFinish(this.googleAdId, ipAddress);
        }
    }

    @Override
    public void getGoogleAdvertisingId(String advertisingId) {
        this.googleAdIdReceived = true;
        this.googleAdId = advertisingId;
        checkFinished();
    }

    @Override
    public void getPublicIp(String output) {
        this.ipAddressReceived = true;
        this.ipAddress = output;
        checkFinished();
    }

}
