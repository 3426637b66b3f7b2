package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * A store purchase sent for validation, with the game's SKU and its price in whole units.
 */
public class ValidatePurchaseRequest {
    @SerializedName("purchaseData")
    private String purchaseData;
    @SerializedName("signature")
    private String signature;
    @SerializedName("sku")
    private String sku;
    @SerializedName("price")
    private long price;

    public ValidatePurchaseRequest(String purchaseData, String signature, String sku, long price) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.sku = sku;
        this.price = price;
    }
}
