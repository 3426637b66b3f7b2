/*
 * Carries the type, SKU and developer payload for a buy call. RequestHelper.buyProduct serializes
 * it with Gson under the JSON names type, sku and developerPayload.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

public class BuyProductRequest {
    @SerializedName("type")
    private String type;
    @SerializedName("sku")
    private String sku;
    /**
     * Sent to the server as given; the constructor accepts null.
     */
    @SerializedName("developerPayload")
    private String developerPayload;

    public BuyProductRequest(String type, String sku, String developerPayload) {
        this.type = type;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * The setters change the object before serialization; changes made after RequestHelper has
     * built the body are not sent.
     */
    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }
}
