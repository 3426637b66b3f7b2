package co.calnovik.game.core.helper;

/**
 * URLs of the backend's purchase validation. The app name is the store the purchase comes from.
 */
public class HttpHelper {
    private static final String IAB_API = "https://sdkapi.iabservice.example/api/iab/";

    public static String validateUrl(String appName) {
        return IAB_API + "validate/" + appName;
    }

    public static String checkPurchasesUrl(String appName) {
        return IAB_API + "check/" + appName;
    }

    public static String consumeUrl(String purchaseToken) {
        return IAB_API + "consume/" + purchaseToken;
    }
}
