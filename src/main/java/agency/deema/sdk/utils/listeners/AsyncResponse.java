package agency.deema.sdk.utils.listeners;

/**
 * Delegate of the advertising id and public IP lookups. A failed lookup passes null.
 */
public interface AsyncResponse {
    void getGoogleAdvertisingId(String advertisingId);

    void getPublicIp(String output);
}
