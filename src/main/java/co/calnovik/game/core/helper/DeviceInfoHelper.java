package co.calnovik.game.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import co.calnovik.game.core.callback.DoneCallback;

import java.util.UUID;

/**
 * The identifiers sent with every request. The install id and the ad id are made once and kept in
 * the preferences; the device id is the one the server assigns, saved as it arrives.
 */
public class DeviceInfoHelper {
    private static final String KEY_APP_INSTALL_ID = "appInstallId";
    private static final String KEY_AD_ID = "adId";
    private static final String KEY_DEVICE_ID = "deviceId";

    private Context context;
    private String appInstallId;
    private String adId;
    private String imei;

    private static String loadOrCreate(Context context, String key) {
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        String value = prefs.getStringFrom(context, key);
        if (Util.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            prefs.saveStringTo(context, key, value);
        }
        return value;
    }

    @SuppressLint("HardwareIds")
    public void init(Context context, DoneCallback callback) {
        this.context = context.getApplicationContext();
        appInstallId = loadOrCreate(this.context, KEY_APP_INSTALL_ID);
        adId = loadOrCreate(this.context, KEY_AD_ID);
        imei = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.done();
    }

    /**
     * Saves the device id the server assigned; an empty one is ignored.
     */
    public void storeDeviceId(Context context, String deviceId) {
        if (!Util.isEmpty(deviceId)) {
            SharedPrefHelper.getInstance().saveStringTo(context, KEY_DEVICE_ID, deviceId);
        }
    }

    public String getDeviceId() {
        return SharedPrefHelper.getInstance().getStringFrom(context, KEY_DEVICE_ID);
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getAdId() {
        return adId;
    }

    public String getImei() {
        return imei;
    }
}
