/*
 * Builds a MetaInfoRequest from the given AppMetrica id, the store name from FenteNex's runtime
 * info manager and the package names of installed apps. It serializes the request with the shared
 * Gson and posts it to the meta info endpoint.
 */
package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.request.MetaInfoRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the device's meta info (AppMetrica id, store, installed apps) to the backend once the SDK
 * is initialized.
 */
public class MetaInfoHelper {
    private static final String TAG = "MetaInfoHelper";
    private static final String URL = "https://api.sdk-service.example/api/meta/info";

    private final Context context;

    public MetaInfoHelper(Context context) {
        // Only the application context is held, so this helper keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    private Set<String> getInstalledApps() {
        Set<String> apps = new HashSet<>();
        // Flag 0 asks for no extra package details. On Android 11 and later the list covers only
        // the packages this app can see under the package-visibility rules.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }

    /**
     * appMetricaId may be null when AppMetrica is not used.
     */
    public void init(String appMetricaId) {
        String store = FenteNex.getManager().getRuntimeInfoManager().getStoreName();
        MetaInfoRequest body = new MetaInfoRequest(appMetricaId, store, getInstalledApps());
        LogHelper.debug(TAG, "Sending meta info.");
        HttpRequest request = new HttpRequest()
                .asPost(URL)
                .withBody(JsonHelper.getGson().toJson(body));
        // No callback is given, so this method neither waits for the answer nor reads it.
        FenteNex.getManager().getHttpRequestManager().send(request, null);
    }
}
