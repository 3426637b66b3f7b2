/*
 * Static helpers: reading the app's manifest meta-data, swapping ASCII and Extended Arabic-Indic
 * digits, checking strings and class presence, and matching phone numbers.
 */
package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Reads the meta-data of the app's own package, which may be null when the manifest declares
     * none. NameNotFoundException is rethrown unchecked, so callers need no try block.
     */
    public static Bundle getMetaData(Context context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);

            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: "
                    + e.getMessage());
        }

    }

    public static String getMetaString(Context context, String key) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            // The null check covers a manifest with no meta-data entries. A missing key also
            // yields null.
            return ai.metaData == null ? null : ai.metaData.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: "
                    + e.getMessage());
        }

    }

    public static char toPersianDigit(char ch) {
        if (ch >= '0' && ch <= '9') {
            // Shifts by a fixed offset: '7' minus '0' is 7, plus U+06F0 gives U+06F7. Any other
            // char passes through unchanged.
            return (char) ((ch - '0') + '\u06F0');
        }
        return ch;
    }

    public static char toEnglishDigit(char ch) {
        // Only the U+06F0..U+06F9 range is mapped; every other char is returned as is.
        if (ch >= '\u06F0' && ch <= '\u06F9') {
            return (char) ((ch - '\u06F0') + '0');
        }
        return ch;
    }

    /**
     * A null input gives null; otherwise the result has the same length, with each ASCII digit
     * replaced one for one.
     */
    public static final String toPersianDigits(String str) {
        if (str == null) {
            return null;
        }

        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            ch[i] = toPersianDigit(ch[i]);
        }
        return new String(ch);
    }

    public static String toEnglishDigits(String str) {
        if (str == null) {
            return null;
        }

        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            ch[i] = toEnglishDigit(ch[i]);
        }
        return new String(ch);
    }

    /**
     * Both null and "" throw NullPointerException with the given message; otherwise the same
     * string is returned.
     */
    public static String requireNonEmpty(String obj, String message) {
        if (TextUtils.isEmpty(obj)) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * True only for null or an empty String. " " or any non-String object gives false.
     */
    public static boolean isEmpty(Object o) {
        return o == null || "".equals(o);
    }

    /**
     * Class.forName also initializes a found class, so its static initializers run here.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogHelper.warn("AbrUtil", className + " not found.");
            return false;
        }
        return true;
    }

    // True if the text contains a run of 11 digits
    public static boolean isValidPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }
        // find() accepts any run of 11 digits anywhere, so "x09123456789y" and a 12-digit string
        // both pass. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(phone);

        return matcher.find();
    }

}
