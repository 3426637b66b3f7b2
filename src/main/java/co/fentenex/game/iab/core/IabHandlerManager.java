/*
 * Routes billing calls to one store-specific handler chosen at the first connect. The constructor
 * registers four handlers under fixed store keys. connect asks IabSelector for an ordered list of
 * keys and keeps the first handler whose own connect succeeds as currentHandler. The purchase
 * methods then forward to currentHandler unchanged, so connect must have returned true before they
 * are called. disconnect instead reaches every registered handler, chosen or not.
 */
package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.handlers.CafeBazaarIabHandler;
import co.fentenex.game.iab.core.handlers.DirectIabHandler;
import co.fentenex.game.iab.core.handlers.GooglePlayIabHandler;
import co.fentenex.game.iab.core.handlers.MyketIabHandler;
import co.calnovik.game.core.helper.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHandlerManager implements InAppBillingInterface {
    private IabSelector selector;
    /**
     * Keyed by the same strings that IabSelector returns and that each handler's getStoreName
     * gives back; a selector key with no entry here is skipped in connect.
     */
    private Map<String, InAppBillingInterface> handlers;
    /**
     * Null until the first connect and never reset afterwards, so a non-null value means selection
     * already ran, even if the list was empty or no store connected.
     */
    private List<String> storeNames = null;
    /**
     * Assigned only inside connect's synchronized block; while it is null, getStoreName returns
     * null.
     */
    private InAppBillingInterface currentHandler = null;

    public IabHandlerManager(IabSelector selector) {
        this.selector = selector;

        this.handlers = new HashMap<>();
        this.handlers.put("Direct", new DirectIabHandler());
        this.handlers.put("GooglePlay", new GooglePlayIabHandler());
        this.handlers.put("CafeBazaar", new CafeBazaarIabHandler());
        this.handlers.put("Myket", new MyketIabHandler());
    }

    @Override
    public String getStoreName() {
        InAppBillingInterface handler = this.currentHandler;
        if (handler != null) {
            return handler.getStoreName();
        }
        return null;
    }

    @Override
    public void disconnect(Context ctx) {
        // The concrete handlers are SimpleIabHandler subclasses, which unbind only when connected,
        // so handlers that were never chosen do nothing here.
        for (InAppBillingInterface handler : this.handlers.values()) {
            handler.disconnect(ctx);
        }
    }

    @Override
    public boolean connect(Context ctx) {
        synchronized (this) {
            // Store selection is attempted only once; the first store that connects wins.
            if (storeNames == null) {
                // Example: the selector returns [GooglePlay, Direct] and GooglePlay's handler
                // fails to bind, so Direct is tried next; if both fail, currentHandler stays null
                // and later calls report false.
                storeNames = selector.getStoreNames();
                LogHelper.debug("IabHandlerManager", "Store names: " + storeNames);
                for (String storeName : storeNames) {
                    InAppBillingInterface handler = null;
                    if (handlers.containsKey(storeName)) {
                        handler = handlers.get(storeName);
                    }
                    // handler.connect can block while a service binds, and it runs while this
                    // manager's lock is held, so concurrent callers of connect wait here.
                    if (handler != null && handler.connect(ctx)) {
                        LogHelper.debug("IabHandlerManager", "currentStore: " + handler.getStoreName());

                        this.currentHandler = handler;
                        break;
                    }
                }
            }
        }
        // Read outside the lock, so a caller that arrives after selection has finished just
        // reports the stored outcome.
        return this.currentHandler != null;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        return this.currentHandler.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return this.currentHandler.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        return this.currentHandler.getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        return this.currentHandler.getSkuDetails(apiVersion, packageName, type, skusBundle);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        return this.currentHandler.stub(apiVersion, packageName, type);
    }
}
