/*
 * Serializable record of what a purchase was started with: sku, package name, item type and
 * developer payload, plus a random UUID id. All fields are set only in the constructor.
 * IabUtils.parsePurchase reads its type when the store's purchase JSON carries none.
 */
package co.fentenex.game.iab.data;

import java.io.Serializable;
import java.util.UUID;

public class PurchaseIntentData implements Serializable {
    private String id;
    private String sku;
    private String packageName;
    private String type;
    private String developerPayLoad;

    public PurchaseIntentData(String sku, String packageName, String type, String developerPayLoad) {
        this.id = UUID.randomUUID().toString();
        this.sku = sku;
        this.packageName = packageName;
        this.type = type;
        this.developerPayLoad = developerPayLoad;
    }

    public String getDeveloperPayload() {
        return developerPayLoad;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
