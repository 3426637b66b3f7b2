/*
 * Stand-in for Yandex AppMetrica's revenue record.
 */
package com.yandex.metrica;

import java.util.Currency;

public class Revenue {
    public final double price;
    public final Currency currency;
    public final String productID;

    private Revenue(Builder builder) {
        price = builder.price;
        currency = builder.currency;
        productID = builder.productID;
    }

    public static Builder newBuilder(double price, Currency currency) {
        return new Builder(price, currency);
    }

    /**
     * The SDK's builder also takes quantity, payload and receipt; only the product id is offered
     * here.
     */
    public static class Builder {
        private final double price;
        private final Currency currency;
        private String productID;

        private Builder(double price, Currency currency) {
            this.price = price;
            this.currency = currency;
        }

        public Builder withProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public Revenue build() {
            return new Revenue(this);
        }
    }
}
