/*
 * Stateless static getters, each reading one platform source: Build, the package manager, display
 * metrics, telephony, the locale, the time zone, network interfaces or the location manager.
 * Nothing is cached, so every call reads afresh. The location values, and the geo type that
 * reports whether they can exist, depend on Tools.checkPermission. Lat and lon come back as 0 when
 * it denies or no fix is known.
 */
package agency.deema.sdk.utils.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app values for the ad request.
 */
public class AppTools {

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The lookup is for this app's own package; a NameNotFoundException still yields "" rather
     * than an exception.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Build.DEVICE is the build's device name, the same on every unit of that model.
     */
    public static String getDeviceID() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Width and height come from the current configuration's display metrics, so they swap when
     * the screen rotates.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * SHA-1 of the Wi-Fi MAC address; empty when the device has none.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 (in any case) with a hardware address is used. Bytes
            // 0A and F1 become "0A:F1:", negative bytes still print as two hex digits, and the
            // trailing colon is dropped before hashing.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (networkInterface.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder address = new StringBuilder();
                    for (byte b : mac) {
                        address.append(String.format("%02X:", b));
                    }
                    // An empty address makes this length -1, which throws; the catch below turns
                    // that into "".
                    address.setLength(address.length() - 1);
                    return Tools.sha1Hash(address.toString());
                }
            }
        } catch (Exception e) {
            // Any failure, such as no interface list being available, is logged and falls through
            // to "".
            VastLog.w("ContentValues", "MAC address error: " + e.getMessage());
        }
        return "";
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Unlike getCountry, this reads the locale of the resources' configuration, which can differ
     * from the JVM default locale.
     */
    public static String getRegion(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Offset from UTC in minutes.
     */
    public static int getUtcOffset() {
        // The offset includes daylight saving at the current instant. A zone at +3:30 gives
        // 12,600,000 ms / 60000 = 210.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * 1 (GPS / location services) with the location permission, else 2 (IP address).
     */
    public static int getGeoType(Activity activity) {
        return Tools.checkPermission(activity) ? 1 : 2;
    }

    public static double getLat(Activity activity) {
        Location location = getLocation(activity);
        return location != null ? location.getLatitude() : 0;
    }

    public static double getLon(Activity activity) {
        Location location = getLocation(activity);
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * The last known location, or null without the permission or a fix.
     */
    @SuppressLint("MissingPermission")
    private static Location getLocation(Activity activity) {
        if (!Tools.checkPermission(activity)) {
            return null;
        }
        // Only the network provider's last fix is read, so the result can be old or null. Each
        // getLat and getLon call reads it again.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
