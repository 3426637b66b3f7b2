/*
 * Request body for SKU details: Gson writes the product type under type and the requested SKUs
 * under skus.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SKUDetailRequest {
    @SerializedName("type")
    private String type;
    /**
     * The list is kept by reference, not copied, so changes the caller makes before serialization
     * appear in the body.
     */
    @SerializedName("skus")
    private List<String> skus;

    public SKUDetailRequest(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getType() {
        return type;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public void setType(String type) {
        this.type = type;
    }
}
