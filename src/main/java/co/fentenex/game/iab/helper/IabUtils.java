/*
 * Fills result Intents and Bundles with the RESPONSE_CODE, INAPP_PURCHASE_DATA and
 * INAPP_DATA_SIGNATURE extras, and parses purchase JSON into a Purchase. The error and cancel
 * helpers remove the data extras, so a reused intent cannot carry a stale purchase alongside a
 * failure code. putPurchaseResult reads the raw JSON and signature that parsePurchase stored.
 */
package co.fentenex.game.iab.helper;

import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.iab.data.Purchase;
import co.fentenex.game.iab.data.PurchaseIntentData;
import co.calnovik.game.core.helper.JsonHelper;

public class IabUtils {
    /**
     * Sets code -1003. The intent must be non-null; putCancelResult is the variant that creates
     * one.
     */
    public static Intent putErrorResult(Intent returnValue) {
        returnValue.putExtra("RESPONSE_CODE", -1003);
        returnValue.removeExtra("INAPP_PURCHASE_DATA");
        returnValue.removeExtra("INAPP_DATA_SIGNATURE");
        return returnValue;
    }

    /**
     * Same as putErrorResult with the unknown-purchase-response code that a failed purchase
     * finishes with (a user's cancel then gets its own code), except that a null intent is
     * replaced by a new one.
     */
    public static Intent putCancelResult(Intent returnValue) {
        if (returnValue == null) {
            returnValue = new Intent();
        }
        returnValue.putExtra("RESPONSE_CODE", -1006);
        returnValue.removeExtra("INAPP_PURCHASE_DATA");
        returnValue.removeExtra("INAPP_DATA_SIGNATURE");
        return returnValue;
    }

    public static Intent putPurchaseResult(Intent returnValue, Purchase purchase) {
        // Code 0 with the raw JSON and signature exactly as parsePurchase stored them.
        returnValue.putExtra("RESPONSE_CODE", 0);
        returnValue.putExtra("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
        returnValue.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
        return returnValue;
    }

    /**
     * A new Bundle whose only entry is RESPONSE_CODE 6.
     */
    public static Bundle createErrorBundle() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 6);
        return result;
    }

    /**
     * ro is read only when the JSON lacks an item type. In that case it must be non-null.
     */
    public static Purchase parsePurchase(String purchaseData, String signature, PurchaseIntentData ro) {
        Purchase pi = JsonHelper.getGson().fromJson(purchaseData, Purchase.class);
        pi.setOriginalJson(purchaseData);
        pi.setSignature(signature);

        if (pi.getItemType() == null) {
            pi.setItemType(ro.getType());
        }

        // Falls back to orderId, so a purchase without a purchaseToken still has a token whenever
        // it has an order id.
        if (pi.getToken() == null) {
            pi.setToken(pi.getOrderId());
        }
        return pi;
    }
}
