package co.fentenex.game.iab.response;

import co.fentenex.game.iab.data.Purchase;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's verdict on one store purchase. purchaseData and signature are what the game
 * receives; purchase is the store's purchase and purchaseToken its token at the store. A status
 * other than OK or FAKE reads as null.
 */
public class PurchaseItemResponse {
    public enum Status {
        OK,
        FAKE
    }

    @SerializedName("status")
    private Status status;
    @SerializedName("consumed")
    private boolean consumed;
    @SerializedName("reported")
    private boolean reported;
    @SerializedName("purchaseData")
    private String purchaseData;
    @SerializedName("signature")
    private String signature;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("purchase")
    private Purchase purchase;

    public Status getStatus() {
        return status;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * True once the purchase has been reported to analytics, so it is not reported twice.
     */
    public boolean isReported() {
        return reported;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
