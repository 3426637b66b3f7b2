package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A store as the SDK's billing service uses it: connecting to the store's billing service, and the
 * billing calls passed on to it.
 */
public interface InAppBillingInterface {
    String getStoreName();

    void disconnect(Context ctx);

    /**
     * True once the store's billing service is connected.
     */
    boolean connect(Context ctx);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    int stub(int apiVersion, String packageName, String type) throws RemoteException;
}
