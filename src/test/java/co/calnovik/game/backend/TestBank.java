package co.calnovik.game.backend;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's bank, for tests only: the one place a Direct store purchase gets paid.
 */
public final class TestBank {
    private static final Set<String> PAID_AT_REQUEST = ConcurrentHashMap.newKeySet();

    static {
        IabServer.onBuy = t -> {
            if (PAID_AT_REQUEST.contains(t.sku)) {
                pay(t.token);
            }
        };
    }

    private TestBank() {
    }

    /** The user paid on the payment page for this token. */
    public static void pay(String token) {
        IabServer.Txn t = IabServer.TXNS.get(token);
        t.paid = true;
        IabServer.issue(t);
    }

    /** Buys of this SKU are paid already at the buy request. */
    public static void payAtRequest(String sku) {
        PAID_AT_REQUEST.add(sku);
    }
}
