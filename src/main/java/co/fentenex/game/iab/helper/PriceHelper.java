/*
 * Extracts the first run of digits from a price string as a long, returning 0 for null, digit-free
 * or overflowing input.
 */
package co.fentenex.game.iab.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceHelper {
    private static final Pattern DIGIT_PATTERN = Pattern.compile("(\\d+)");

    public static long parsePrice(String source) {
        if (source == null)
            return 0;

        // Maps the ten code points from U+06F0 onward to ASCII 0 to 9 before matching.
        for (int i = 0; i < 10; ++i) {
            source = source.replace((char) ('\u06F0' + i), (char) ('\u0030' + i));
        }

        // Removing both comma forms first joins grouped digits, so "1,250 x 30" becomes 1250.
        source = source.replace(",", "").replace("٬", "");
        Matcher matcher = DIGIT_PATTERN.matcher(source);
        long price = 0;
        while (matcher.find()) {
            try {
                String priceStr = matcher.group(1);
                // An overflowing run throws, the exception is ignored and price stays 0.
                price = Long.parseLong(priceStr);
            } catch (NumberFormatException nfe) {
                //do nothing
            }
            // Stops after the first match, so later digit runs never replace it.
            break;
        }

        return price;
    }

}
