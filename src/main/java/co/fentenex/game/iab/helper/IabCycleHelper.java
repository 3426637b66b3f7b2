package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.data.SkuDetail;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;

public class IabCycleHelper {
    /**
     * Fills currency and micros from the display price text. The first unit literal counts as one
     * base unit and the second as ten.
     */
    public static SkuDetail parseSkuDetail(String response, ConfigHelper configHelper) {
        SkuDetail sd = JsonHelper.getGson().fromJson(response, SkuDetail.class);
        String price = sd.getPrice();

        long priceMicros = 0;
        // Example: "50,000" with this literal parses to 50000. With fix price this shows "5000 T",
        // otherwise "50000" with separators stripped.
        if (price.contains("\u0631\u06cc\u0627\u0644")) {
            priceMicros = PriceHelper.parsePrice(price);
            sd.setCurrencyCode("IRR");

            if (configHelper.isFixPrice()) {
                price = (priceMicros / 10) + " T";
                sd.setPrice(price);
            } else {
                sd.setPrice(price.replace(",", "").replace("٬", ""));
            }
        } else if (price.contains("تومان")) {
            // "5,000" in this unit gives 50000, and with fix price the display is again "5000 T".
            priceMicros = PriceHelper.parsePrice(price) * 10;
            sd.setCurrencyCode("IRR");

            if (configHelper.isFixPrice()) {
                price = (priceMicros / 10) + " T";
                sd.setPrice(price);
            } else {
                sd.setPrice(price.replace(",", "").replace("٬", ""));
            }
        } else if (price.contains("USD") || price.contains("$")) {
            if (Util.isEmpty((Object) sd.getCurrencyCode())) {
                sd.setCurrencyCode("USD");
            }
        }

        // priceMicros holds whole units here, and a parsed non-zero micros value is never
        // overwritten. For example, 50000 becomes 50,000,000,000.
        if (sd.getPriceAmountMicros() == 0 && priceMicros != 0) {
            sd.setPriceAmountMicros(priceMicros * 1000000L);
        }
        return sd;
    }
}
