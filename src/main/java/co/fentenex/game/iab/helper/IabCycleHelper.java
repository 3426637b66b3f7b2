/*
 * Turns store SKU-detail JSON into a SkuDetail, sets the currency code and display price from
 * markers in the price text, and fills priceAmountMicros when the JSON left it at 0.
 * ConfigHelper.isFixPrice chooses between a shortened display and a separator-stripped one.
 */
package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.data.SkuDetail;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;

public class IabCycleHelper {
    public static SkuDetail parseSkuDetail(String response, ConfigHelper configHelper) {
        SkuDetail skuDetail = JsonHelper.getGson().fromJson(response, SkuDetail.class);
        String price = skuDetail.getPrice();

        long priceAmount = 0;
        // First marker: the digits are taken as the amount directly.
        if (price.contains("\u0631\u06cc\u0627\u0644")) {
            priceAmount = PriceHelper.parsePrice(price);
            skuDetail.setCurrencyCode("IRR");

            if (configHelper.isFixPrice()) {
                // Divides by 10 for the shortened form: a parsed 50000 displays as "5000 T".
                price = (priceAmount / 10) + " T";
                skuDetail.setPrice(price);
            } else {
                // Only the two comma forms are removed; the marker text and any other characters
                // stay in the display price.
                skuDetail.setPrice(price.replace(",", "").replace("٬", ""));
            }
        } else if (price.contains("تومان")) {
            // Second marker: the parsed amount is multiplied by 10 to reach the same IRR unit, so
            // "5,000" gives 50000 and displays as "5000 T" when prices are fixed.
            priceAmount = PriceHelper.parsePrice(price) * 10;
            skuDetail.setCurrencyCode("IRR");

            if (configHelper.isFixPrice()) {
                price = (priceAmount / 10) + " T";
                skuDetail.setPrice(price);
            } else {
                skuDetail.setPrice(price.replace(",", "").replace("٬", ""));
            }
        } else if (price.contains("USD") || price.contains("$")) {
            // A dollar price keeps its display text and leaves priceAmount at 0, so micros are
            // derived only if the JSON supplied them.
            if (Util.isEmpty(skuDetail.getCurrencyCode())) {
                skuDetail.setCurrencyCode("USD");
            }
        }

        // priceAmount holds whole units here, and a parsed non-zero micros value is never
        // overwritten. For example, 50000 becomes 50,000,000,000.
        if (skuDetail.getPriceAmountMicros() == 0 && priceAmount != 0) {
            skuDetail.setPriceAmountMicros(priceAmount * 1000000L);
        }
        return skuDetail;
    }
}
