/*
 * Gson-mapped record of one store purchase. It keeps both the parsed fields and the raw JSON and
 * signature they came from, and IabUtils hands the raw pair back in result intents.
 */
package co.fentenex.game.iab.data;

import co.calnovik.game.core.NoProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Purchase implements NoProguard, Serializable {
    @SerializedName(value = "developerPayload")
    private String developerPayload;
    @SerializedName(value = "itemType")
    private String itemType;
    @SerializedName(value = "orderId")
    private String orderId;
    /**
     * IabUtils.parsePurchase sets this to the exact string it parsed, so putPurchaseResult returns
     * the store's JSON unchanged rather than a re-serialized copy.
     */
    @SerializedName(value = "originalJson")
    private String originalJson;
    @SerializedName(value = "packageName")
    private String packageName;
    /**
     * The JSON key productId is read into this field, so getSku returns the store's productId.
     */
    @SerializedName(value = "productId")
    private String sku;
    @SerializedName(value = "purchaseState")
    private int purchaseState;
    @SerializedName(value = "purchaseTime")
    private long purchaseTime;
    /**
     * The JSON key purchaseToken is read into this field; when it is absent, parsePurchase copies
     * orderId in, so getToken is non-null whenever orderId was present.
     */
    @SerializedName(value = "purchaseToken")
    private String token;
    @SerializedName(value = "signature")
    private String signature;

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
