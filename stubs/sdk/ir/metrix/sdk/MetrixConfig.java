/*
 * Stand-in for Metrix's config: keeps the settings the SDK makes.
 */
package ir.metrix.sdk;

import android.app.Application;

public class MetrixConfig {
    public final Application application;
    public final String appId;
    public boolean screenFlowsAutoFill;
    public String store;
    public long[] appSecret;
    public boolean logging;
    public int logLevel;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void setScreenFlowsAutoFill(boolean enabled) {
        screenFlowsAutoFill = enabled;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
