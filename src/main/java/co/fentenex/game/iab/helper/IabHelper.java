package co.fentenex.game.iab.helper;

import android.os.Bundle;

/**
 * RESPONSE_CODE bundles of the billing binder, shared by the SDK's billing service and its Direct
 * store.
 */
public class IabHelper {
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"};

    public static Bundle createResponseBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /**
     * The code a store gives when the user cancels the purchase.
     */
    public static Bundle createCanceledBundle() {
        return createResponseBundle(1);
    }

    /**
     * A bundle without RESPONSE_CODE reads as 0, so it counts as OK.
     */
    public static boolean isResponseOk(Bundle bundle) {
        return bundle.getInt("RESPONSE_CODE") == 0;
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return code + ":" + RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }
}
