/*
 * Holds purchases in a map keyed by string, which starts as an empty HashMap rather than null.
 */
package co.fentenex.game.iab.data;

import java.util.HashMap;
import java.util.Map;

public class OwnedItemsInfo {
    private Map<String, Purchase> purchases;

    public OwnedItemsInfo() {
        setPurchases(new HashMap<String, Purchase>());
    }

    public void setPurchases(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }
}
