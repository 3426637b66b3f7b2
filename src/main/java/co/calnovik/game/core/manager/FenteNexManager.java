/*
 * Owns the SDK's managers and runs initialization once. initialize creates the managers and passes
 * an InitCallback to the runtime info manager, and onInitialized then updates the flags and starts
 * the dependent modules in a fixed order. The two flags stop a second initialize from starting
 * while one is running or after it has finished.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.MetaInfoHelper;
import co.calnovik.game.core.http.HttpRequest;

public class FenteNexManager {
    private static final String TAG = "FenteNexManager";

    private HttpRequestManager httpRequestManager;
    private RuntimeInfoManager runtimeInfoManager;
    private AbrNotificationManager notificationManager;
    private AnalyticsManager analyticsManager;
    private MetaInfoHelper metaInfoHelper;
    private boolean initializing = false;
    private boolean initialized = false;


    /**
     * The HTTP manager is started first, the notification cache is restored before analytics,
     * analytics providers read the config the runtime info manager now holds, and the play log
     * request is sent last.
     */
    private void initializeModules() {
        httpRequestManager.onInitialized();

        notificationManager.restoreCache();

        getAnalyticsManager().initProviders();

        metaInfoHelper.init(null);

        sendPlayLog();
    }

    private void sendPlayLog(){
        LogHelper.debug(TAG, "Sending play log.");
        HttpRequest playLog = new HttpRequest()
                .asPost("https://api.sdk-service.example/api/play/log/new")
                .withBody("{}");
        PlayLogCallback playLogCallback = new PlayLogCallback(this);
        getHttpRequestManager().send(playLog, playLogCallback);
    }

    final void onInitialized() {
        LogHelper.debug(TAG, "Successfully initialized.");

        // The flags change under the same lock that initialize uses, so a concurrent initialize
        // sees initialization either still in progress or finished.
        synchronized (this) {
            initializing = false;
            initialized = true;
        }

        initializeModules();
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public void initialize(String apiKey, String devId, Context context) {
        // This unlocked check is only a fast path; the synchronized block below settles a call
        // that overlaps a running initialization.
        if (initialized) {
            LogHelper.warn(TAG, "Already initialized.");
            return;
        }

        synchronized (this) {
            LogHelper.debug(TAG, "Initializing FenteNex.");
            if (initializing) {
                return;
            }

            initializing = true;
        }

        // All the getters return null until this point; the same notification manager is given to
        // the HTTP request manager, which passes it to the response interceptor.
        runtimeInfoManager = new RuntimeInfoManager();
        metaInfoHelper = new MetaInfoHelper(context);
        notificationManager = new AbrNotificationManager(context);
        analyticsManager = new AnalyticsManager();
        httpRequestManager = new HttpRequestManager(runtimeInfoManager, notificationManager);

        runtimeInfoManager.initialize(apiKey, devId, context, new InitCallback(this));
    }

    public HttpRequestManager getHttpRequestManager() {
        return httpRequestManager;
    }

    public AbrNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public RuntimeInfoManager getRuntimeInfoManager() {
        return runtimeInfoManager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }
}
