/*
 * A purchase event of type IAB. Package name and product id are fixed when it is built. Order id,
 * price and currency are set later and read only when toMap runs, so the setters must be called
 * before the event is converted.
 */
package co.calnovik.game.core.analytics.event;

import java.util.Map;

/**
 * A purchase event (type "IAB"). Price and currency are set only for a successful purchase.
 */
public class IabAnalyticsEvent extends AnalyticsEvent {
    public static final String TYPE = "IAB";

    private final String packageName;
    private final String productId;
    private String orderId;
    private long price;
    private String currency;

    public IabAnalyticsEvent(String name, String packageName, String productId) {
        super(name, TYPE);
        this.packageName = packageName;
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    protected void putAttributes(Map<String, Object> map) {
        map.put("packageName", packageName);
        map.put("productId", productId);
        map.put("orderId", orderId);
        // The price is a primitive long, so it defaults to 0 and, unlike the null strings, is
        // never removed from the map; toBundle stores it with putLong.
        map.put("price", price);
        map.put("currency", currency);
    }
}
