/*
 * Parsed reply for a single purchase fetched by RequestHelper.fetchDirectPurchase. It holds the
 * ErrorResponse fields plus the purchase's DirectIabStatus, its purchase string and signature.
 * Unlike BuyProductResponse it is not Serializable, and the purchase string sits under the key
 * purchase rather than purchaseStr.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.data.DirectIabStatus;
import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

public class DirectPurchaseResponse extends ErrorResponse {

    /**
     * Gson maps this by constant name, so an unknown status string reads as null.
     */
    @SerializedName("status")
    private DirectIabStatus status;
    @SerializedName("signature")
    private String signature;
    @SerializedName("purchase")
    private String purchase;

    public String getPurchase() {
        return purchase;
    }

    public String getSignature() {
        return signature;
    }

    public DirectIabStatus getStatus() {
        return status;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(DirectIabStatus status) {
        this.status = status;
    }
}
