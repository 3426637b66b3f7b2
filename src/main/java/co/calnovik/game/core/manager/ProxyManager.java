/*
 * Decides whether connections go through a fixed HTTP proxy, acting as a java.net.ProxySelector
 * held as a lazily created singleton. The useProxy flag starts from the value stored in shared
 * preferences, or from the bundled default config when nothing is stored. updateFromResponse
 * changes the flag from server responses and saves the new value. select consults the flag for
 * every URI except the fallback host, which is always reached directly. Logging happens only when
 * the debug meta-data flag is set.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.util.Log;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class ProxyManager extends java.net.ProxySelector {
    private static final String useProxyKey = "useProxy";
    private static final String logTag = "ProxyManager";
    /**
     * Null until getOrCreate first runs, so getInstance returns null before that.
     */
    private static ProxyManager instance;
    /**
     * Starts as true, so a missing config resource or unparsable JSON leaves proxying on.
     */
    private boolean useProxy = true;
    private boolean debugMode;

    private ProxyManager(Context context) {
        // Read through Util.getMetaData, with false when the key is absent.
        this.debugMode = Util.getMetaData(context).getBoolean("co.fentenex.DEBUG_MODE", false);

        String storedUseProxy = SharedPrefHelper.getInstance().getStringFrom(context, useProxyKey);
        // Null means no server-provided value has been stored yet.
        if (storedUseProxy == null) {
            // Fall back to the bundled default config.
            String json = ResourceHelper.getString(context, "AbrDefaultConfig");
            applyConfigJson(json);
        } else {
            // Use last recorded value.
            logDebug("Updating useProxy from SharedPref: " + storedUseProxy);
            // Boolean.valueOf yields true only for "true" in any letter case; any other stored
            // string turns proxying off.
            setUseProxy(Boolean.valueOf(storedUseProxy));
        }
    }

    public static ProxyManager getInstance() {
        return instance;
    }

    public static ProxyManager getOrCreate(Context context) {
        // Built once with the first context passed; contexts given to later calls are not used.
        if (instance == null)
            instance = new ProxyManager(context);
        return instance;
    }

    private void logDebug(String message) {
        if (debugMode) {
            Log.d(logTag, message);
        }
    }

    private void logError(String message, Throwable t) {
        if (debugMode) {
            Log.e(logTag, message, t);
        }
    }

    private synchronized void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
        logDebug("useProxy = " + useProxy);
    }

    /**
     * A null resource string leaves useProxy unchanged; malformed JSON is logged and ignored.
     */
    private void applyConfigJson(String json) {
        if (json == null)
            return;

        GeneralResponse config;
        try {
            config = JsonHelper.getGson().fromJson(json, GeneralResponse.class);
            logDebug("Updating useProxy from AbrDefaultConfig: " + config.isUseProxy());
            setUseProxy(config.isUseProxy());
        } catch (JsonSyntaxException e) {
            logError("Failed to parse GeneralResponse", e);
        }
    }

    private boolean isValidResponse(GeneralResponse res) {
        // Both fields must be positive, so a response with version 0 or time 0 is ignored by
        // updateFromResponse.
        return res.getVersion() > 0 && res.getTime() > 0;
    }

    public void updateFromResponse(GeneralResponse response) {
        if (response == null) return;
        if (!isValidResponse(response)) return;
        // The flag is stored and changed only when it differs from the current value, so an
        // unchanged response writes nothing.
        if (response.isUseProxy() != this.useProxy) {
            logDebug("Updating useProxy from GeneralResponse: " + response.isUseProxy());
            SharedPrefHelper.getInstance().putString(useProxyKey, String.valueOf(response.isUseProxy()));
            setUseProxy(response.isUseProxy());
        }
    }

    /**
     * Only logs the failure; it does not change what select returns next.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        String host = uri.toString();
        String address = String.valueOf(socketAddress);
        logError("Failed to connect to " + host + " through " + address, e);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // The fallback host is always reached directly.
        if (uri.getHost().equals("sdk.vendor.example")) {
            return Collections.singletonList(Proxy.NO_PROXY);
        }
        logDebug("Selecting proxy for: " + uri.toString());
        // The flag is read on every call, so a change made by updateFromResponse affects the next
        // connection.
        if (useProxy) {
            logDebug("Using proxy for: " + uri.getHost());
            SocketAddress address = new InetSocketAddress("proxy.vendor.example", 15367);
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }

}
