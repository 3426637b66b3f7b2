/*
 * Parsed reply to a buy call. It adds to the ErrorResponse fields a token, a DirectIabStatus, a
 * purchase string with its signature, and the details of the bought SKU. It is Serializable, and
 * so is its nested SkuDetailResponse, which Java serialization of this object requires.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.data.DirectIabStatus;
import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyProductResponse extends ErrorResponse implements Serializable {

    @SerializedName("token")
    private String token;
    /**
     * Gson matches the JSON string to a constant by name; an unrecognised name leaves the field
     * null.
     */
    @SerializedName("status")
    private DirectIabStatus status;
    @SerializedName("signature")
    private String signature;
    @SerializedName("purchaseStr")
    private String purchaseStr;
    /**
     * Nested object read from skuDetailResponse; it stays null if the reply omits it.
     */
    @SerializedName("skuDetailResponse")
    private SkuDetailResponse skuDetailResponse;

    public String getPurchaseStr() {
        return purchaseStr;
    }

    public String getSignature() {
        return signature;
    }

    public SkuDetailResponse getSkuDetailResponse() {
        return skuDetailResponse;
    }

    public DirectIabStatus getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setPurchaseStr(String purchaseStr) {
        this.purchaseStr = purchaseStr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkuDetailResponse(SkuDetailResponse skuDetailResponse) {
        this.skuDetailResponse = skuDetailResponse;
    }

    public void setStatus(DirectIabStatus status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
