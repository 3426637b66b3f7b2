/*
 * Holds the package name, SKU, type and developer payload of one purchase request as a single
 * Serializable value, so Java serialization can carry it whole.
 */
package co.fentenex.game.directiab.data;

import java.io.Serializable;

public class PurchaseIntentExtra implements Serializable {
    /**
     * Set by the constructor but given no getter, so no code outside this class reads it.
     */
    private String packageName;
    private String sku;
    private String type;
    private String developerPayload;

    public PurchaseIntentExtra(String packageName, String sku, String type, String developerPayload) {
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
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
}
