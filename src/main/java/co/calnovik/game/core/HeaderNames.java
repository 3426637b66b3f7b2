/*
 * Names of the HTTP headers the SDK sends, plus SIGNED_HEADERS, the list of names used for
 * signing.
 */
package co.calnovik.game.core;

public class HeaderNames {
    public static final String APP_INSTALL_ID_HEADER = "X-AppInstallId";
    public static final String API_KEY_HEADER = "X-ApiKey";
    public static final String PLAY_ID_HEADER = "X-PlayId";
    public static final String DEVICE_INFO_HEADER = "X-DeviceInfo";
    public static final String DATA_VERSION_HEADER = "X-DataVersion";
    public static final String DIGITAL_SIGN_HEADER = "DigitalSign";
    public static final String TIME_HEADER = "Time";
    public static final String SDK_VERSION_HEADER = "X-SdkVersion";
    public static final String AUTHORIZATION_HEADER = "Authorization";

    /**
     * Holds eight of the nine names; DIGITAL_SIGN_HEADER is the one left out.
     */
    public static final String[] SIGNED_HEADERS = {
            APP_INSTALL_ID_HEADER,
            API_KEY_HEADER,
            PLAY_ID_HEADER,
            DEVICE_INFO_HEADER,
            DATA_VERSION_HEADER,
            AUTHORIZATION_HEADER,
            SDK_VERSION_HEADER,
            TIME_HEADER
    };
}
