package agency.deema.sdk.utils.tools;

/**
 * Result of GetPhoneInfo: the advertising id and public IP, or an error.
 */
public interface GetDeviceInfoListener {
    void onError(String error);

    void onFinish(String aaid, String ip);
}
