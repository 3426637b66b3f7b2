package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * One store purchase sent to be checked: the store's purchase data and signature, and the game's
 * SKU.
 */
public class PurchaseItemRequest {
    @SerializedName("purchaseData")
    private String purchaseData;
    @SerializedName("signature")
    private String signature;
    @SerializedName("sku")
    private String sku;

    public PurchaseItemRequest(String purchaseData, String signature, String sku) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.sku = sku;
    }
}
