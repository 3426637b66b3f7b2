/*
 * Exposes the billing service interface to the app and wraps one SapiaIabHandler built over
 * IabHandlerManager and IabCycleManager. getOrCreate makes one shared instance from the first
 * non-null Context and holds that Context only weakly. Most service calls first run
 * isBillingReady, which connects through the handler chain. If that fails they return an error
 * code or bundle; otherwise they forward with apiVersion fixed at 3. getBuyIntent never contacts a
 * store; it returns a PendingIntent that opens AbrPurchaseActivity. handleActivityResult turns a
 * purchase activity's outcome into a PurchaseResult.
 */
package co.fentenex.game.iab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import co.fentenex.game.iab.core.handlers.SapiaIabHandler;
import co.fentenex.game.iab.data.PurchaseIntentData;
import co.fentenex.game.iab.helper.ConfigHelper;
import co.fentenex.game.iab.helper.IabHelper;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.LogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is:
 * 1. an in-app billing service
 * 2. Facade to the whole framework.
 */

public class IabManager extends AbrIInAppBillingService.Stub {
    /**
     * Shared across the process; only getOrCreate writes it, under the class lock, while
     * getInstance reads it without the lock.
     */
    private static IabManager instance;
    private SapiaIabHandler handler;
    /**
     * A weak reference, so the manager does not keep the Context alive; getContext returns null
     * once that Context has been collected.
     */
    private WeakReference<Context> contextRef;

    private IabManager(Context ctx) {
        this.handler = new SapiaIabHandler(new IabHandlerManager(new IabSelector()),
                new IabCycleManager(FenteNex.getManager().getAnalyticsManager(),new ConfigHelper(ctx)));
        this.contextRef = new WeakReference<>(ctx);
    }

    /**
     * Later calls return the first instance even when given a different Context; a null Context
     * yields null and creates nothing.
     */
    synchronized static IabManager getOrCreate(Context ctx) {
        if (ctx == null)
            return null;
        if (instance != null) {
            return instance;
        }
        instance = new IabManager(ctx);
        return instance;
    }

    static IabManager getInstance() {
        return instance;
    }

    private Context getContext() {
        return this.contextRef.get();
    }

    /**
     * Not a cached flag: each call goes through SapiaIabHandler to IabHandlerManager.connect,
     * which picks a store only on its first call and afterwards reports whether one was chosen.
     */
    private boolean isBillingReady() {
       return this.handler.connect(getContext());
    }
    /**
     * request Buy intent from IAB service
     */
    Bundle requestBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException {
        // Unlike getBuyIntent below, this reaches the chosen store through SapiaIabHandler, which
        // runs initPurchase and sends the mapped sku.
        return this.handler.getBuyIntent(3, packageName, sku, type, developerPayload);
    }

    /**
     * Handler for purchase, rePurchase and cancel result
     */
    PurchaseResult handleActivityResult(int resultCode, Intent data,
                                        PurchaseIntentData purchaseData) {
        return this.handler.handleActivityResult(resultCode, data, purchaseData);
    }

    /**
     * Disconnects from the billing services.
     */
    void disconnect() {
        this.handler.disconnect(getContext());
    }

    /**
     * Check if this manager is available.
     */
    boolean isAvailable() {
        return isBillingReady();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Log.d("IabManager", "consumePurchase() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], purchaseToken = [" + purchaseToken + "]");
        if(!this.isBillingReady()){
            // This path answers 6 when billing is not ready, while the bundle-returning methods
            // below use code 3.
            return 6;
        }
        return this.handler.consumePurchase(3,packageName,purchaseToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        LogHelper.debug("IabManager", "getBuyIntent() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");

        // The reply carries response code 0 plus a PendingIntent for the purchase activity; the
        // sku, package, type and payload reach that activity as a PurchaseIntentData extra.
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        Intent purchaseIntent = new Intent(getContext(), AbrPurchaseActivity.class);
        purchaseIntent.setPackage(getContext().getPackageName());
        purchaseIntent.putExtra("PURCHASE_INTENT_DATA",
                new PurchaseIntentData(sku, packageName, type, developerPayload));

        // Fixed request code 1000 with FLAG_CANCEL_CURRENT, so each call cancels any earlier
        // pending intent for the same target and only the newest buy intent stays usable.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 1000, purchaseIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        result.putParcelable("BUY_INTENT", pendingIntent);
        return result;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException {
        // Extra params are dropped; this path adds the readiness check that getBuyIntent itself
        // does not make.
        if(!this.isBillingReady()){
            return IabHelper.createResponseBundle(3);
        }
        return this.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> skusToReplace, String skuToBuy, String skuType, String developerPayload) throws RemoteException {
        if(!this.isBillingReady()){
            return IabHelper.createResponseBundle(3);
        }
        return this.handler.getBuyIntentToReplaceSkus(3,packageName,skusToReplace,skuToBuy,skuType,developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String skuType, String continuationToken, Bundle extraParams) throws RemoteException {
        if(!this.isBillingReady()){
            return IabHelper.createResponseBundle(3);
        }
        return this.handler.getPurchaseHistory(3,packageName,skuType,continuationToken,extraParams);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        LogHelper.debug("IabManager", "getPurchases() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], continuationToken = [" + continuationToken + "]");
        if(!this.isBillingReady()){
            return IabHelper.createResponseBundle(3);
        }
        return this.handler.getPurchases(3,packageName,type,continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        LogHelper.debug("IabManager", "getSkuDetails() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = " + skusBundle.getStringArrayList("ITEM_ID_LIST"));
        if(!this.isBillingReady()){
            return IabHelper.createResponseBundle(3);
        }
        return this.handler.getSkuDetails(3,packageName,type,skusBundle);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        LogHelper.debug("IabManager", "isBillingSupported");
        // Answered locally without connecting: type "subs" gets 3 and any other type gets 0.
        if (type.equals("subs")) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException {
        return this.isBillingSupported(3,packageName,type);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        if(!this.isBillingReady()){
            return 3;
        }
        return this.handler.stub(3,packageName,type);
    }

    /**
     * Outcome of one purchase flow as set by SapiaIabHandler: Cancelled for a user cancel, Failed
     * for errors, otherwise whatever status the cycle manager's validation reports.
     */
    public enum PurchaseResultStatus {
        Done,
        Failed,
        RePurchase,
        Fake,
        Cancelled
    }

    /**
     * Pairs a status with the Intent to return as the purchase activity's result data; the Intent
     * stays null when no branch sets it.
     */
    public static class PurchaseResult {
        private PurchaseResultStatus status;
        private Intent result;

        public Intent getResult() { return this.result; }

        public PurchaseResultStatus getStatus() {
            return this.status;
        }

       public void setResult(Intent result) {
            this.result = result;
        }

        public void setStatus(PurchaseResultStatus status) {
            this.status = status;
        }
    }
}
