/*
 * Serializable holder for the state of one purchase flow: the product and its developer payload,
 * the item type, the store detail, the parsed purchase, and the activity result code and intent.
 * Each new instance gets a random UUID as its id.
 */
package co.fentenex.game.iab.data;

import android.content.Intent;

import java.io.Serializable;
import java.util.UUID;

public class OnGoingPurchase implements Serializable {
    private boolean valid;
    private String id;
    private int resultCode;
    private Intent resultIntent;
    private String productId;
    private String developerPayload;
    private String itemType;
    private SkuDetail skuDetail;
    private Purchase purchase;

    public OnGoingPurchase() {
        setId(UUID.randomUUID().toString());
    }

    public void setId(String id) {
        this.id = id;
    }
}
