/*
 * One reply to a purchases listing: parallel lists of SKUs, purchase strings and signatures, plus
 * a continuation token. Gson fills it in RequestHelper.fetchPurchases, and addPurchase can also
 * build one entry by entry.
 */
package co.fentenex.game.directiab.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseListResponse {
    @SerializedName("skuList")
    private List<String> skuList = new ArrayList<>();
    @SerializedName("purchaseList")
    private List<String> purchaseList = new ArrayList<>();
    /**
     * Has no default, so it stays null unless the JSON or setSignatureList supplies it.
     */
    @SerializedName("signatureList")
    private List<String> signatureList;
    @SerializedName("continuationToken")
    private String continuationToken;

    /**
     * Appends to both lists together, so index i in skuList matches index i in purchaseList. For
     * example, two calls give each list two entries in the same order. signatureList is left
     * untouched.
     */
    public void addPurchase(String sku, String purchaseStr) {
        skuList.add(sku);
        purchaseList.add(purchaseStr);
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSignatureList() {
        return signatureList;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    /**
     * Replacing one list alone breaks the index pairing with the other lists.
     */
    public void setPurchaseList(List<String> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public void setSignatureList(List<String> signatureList) {
        this.signatureList = signatureList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }
}
