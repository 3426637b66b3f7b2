/*
 * Holds app and device identification values in a mutable bean that Gson turns into a JSON request
 * body. Callers fill it through the setters in any order, and no field is checked or required.
 * Each field's JSON key comes from the string constants through @SerializedName. @Keep on every
 * field stops code shrinking from removing or renaming them, which matters because Gson finds
 * fields by reflection.
 */
package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest
{
    /**
     * These constants are the JSON key names, so editing one changes the wire format, while
     * renaming the Java field alone does not.
     */
    private static final String PACKAGE_NAME  = "packageName";
    private static final String GAME_VERSION  = "gameVersion";
    private static final String GAME_VERSION_CODE  = "gameVersionCode";
    private static final String DEVICE_BRAND  = "deviceBrand";
    private static final String DEVICE_MODEL  = "deviceModel";
    private static final String OS_VERSION = "osVersion";
    private static final String ANDROID_SDK_VERSION = "androidSdkVersion";
    private static final String STORE_NAME = "storeName";
    private static final String DEVICE_ID = "deviceId";
    private static final String IMEI = "imei";
    private static final String AD_ID = "adId";

    public String getAdId ()
    {
        return adId;
    }

    public void setAndroidSdkVersion (
            int androidSdkVersion )
    {
        this.androidSdkVersion = androidSdkVersion;
    }

    /**
     * Like every setter here, it stores the value exactly as given with no trimming or check, so
     * an empty string is sent as an empty string.
     */
    public void setAdId (
            String adId )
    {
        this.adId = adId;
    }

    public int getAndroidSdkVersion ()
    {
        return androidSdkVersion;
    }

    public void setGameVersionCode (
            int gameVersionCode )
    {
        this.gameVersionCode = gameVersionCode;
    }


    public void setDeviceBrand (
            String deviceBrand )
    {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceBrand ()
    {
        return deviceBrand;
    }

    public void setDeviceId (
            String deviceId )
    {
        this.deviceId = deviceId;
    }

    public String getDeviceId ()
    {
        return deviceId;
    }

    public void setDeviceModel (
            String deviceModel )
    {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel ()
    {
        return deviceModel;
    }

    public void setGameVersion (
            String gameVersion )
    {
        this.gameVersion = gameVersion;
    }

    public String getGameVersion ()
    {
        return gameVersion;
    }

    public void setImei (
            String imei )
    {
        this.imei = imei;
    }

    public int getGameVersionCode ()
    {
        return gameVersionCode;
    }

    public void setOsVersion (
            String osVersion )
    {
        this.osVersion = osVersion;
    }

    public String getImei ()
    {
        return imei;
    }

    public void setPackageName (
            String packageName )
    {
        this.packageName = packageName;
    }

    public String getOsVersion ()
    {
        return osVersion;
    }

    public void setStoreName (
            String storeName )
    {
        this.storeName = storeName;
    }

    public String getPackageName ()
    {
        return packageName;
    }

    public String getStoreName ()
    {
        return storeName;
    }

    @SerializedName ( PACKAGE_NAME )
    @Keep
    private String packageName;
    @SerializedName ( GAME_VERSION)
    @Keep
    private String gameVersion;
    /**
     * Primitive, so a value never set is sent as 0 rather than left out, unlike the String fields,
     * which Gson omits when null under its default settings.
     */
    @SerializedName ( GAME_VERSION_CODE)
    @Keep
    private int gameVersionCode;
    @SerializedName ( DEVICE_BRAND)
    @Keep
    private String deviceBrand;
    @SerializedName ( DEVICE_MODEL)
    @Keep
    private String deviceModel;
    @SerializedName ( OS_VERSION)
    @Keep
    private String osVersion;
    /**
     * As with gameVersionCode, an SDK level that is never set serializes as 0.
     */
    @SerializedName ( ANDROID_SDK_VERSION)
    @Keep
    private int androidSdkVersion;
    @SerializedName ( STORE_NAME)
    @Keep
    private String storeName;
    @SerializedName ( DEVICE_ID)
    @Keep
    private String deviceId;
    @SerializedName ( IMEI)
    @Keep
    private String imei;
    @SerializedName ( AD_ID)
    @Keep
    private String adId;
}
