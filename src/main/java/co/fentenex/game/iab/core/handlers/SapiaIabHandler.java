/*
 * Wraps the store-selecting delegate with purchase bookkeeping from IabCycleManager. Before a call
 * reaches the store, skus and item ids are mapped through the cycle manager. Afterwards the cycle
 * manager checks the results, names the purchases to consume and shapes the returned bundles.
 * handleActivityResult sorts a purchase activity's outcome by result code and billing response
 * code into success, failure or cancel, and on success validates the purchase before filling the
 * returned Intent. Connection, disconnect and store name pass straight to the delegate.
 */
package co.fentenex.game.iab.core.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import co.fentenex.game.iab.core.IabCycleManager;
import co.fentenex.game.iab.core.IabManager;
import co.fentenex.game.iab.core.InAppBillingInterface;
import co.fentenex.game.iab.data.Purchase;
import co.fentenex.game.iab.data.PurchaseIntentData;
import co.fentenex.game.iab.helper.IabHelper;
import co.fentenex.game.iab.helper.IabUtils;
import co.fentenex.game.iab.response.PurchaseItemResponse;
import co.calnovik.game.core.helper.LogHelper;

import java.util.List;

public class SapiaIabHandler implements InAppBillingInterface {
    private IabCycleManager cycleManager;
    private InAppBillingInterface delegate;

    public SapiaIabHandler(InAppBillingInterface delegate, IabCycleManager cycleManager) {
        this.delegate = delegate;
        this.cycleManager = cycleManager;
    }

    /**
     * Cancel and failure are both reported to the cycle manager, with the delegate's current store
     * name, before the result object is built.
     */
    private IabManager.PurchaseResult buildCancelledResult(int resultCode, Intent data, PurchaseIntentData purchaseData) {
        this.cycleManager.handlePurchaseFailure(resultCode, getStoreName(), purchaseData);
        IabManager.PurchaseResult result = new IabManager.PurchaseResult();
        result.setStatus(IabManager.PurchaseResultStatus.Cancelled);
        // The user's cancel carries the user-cancelled code, not the failure code.
        result.setResult(IabUtils.putCancelResult(data).putExtra("RESPONSE_CODE", -1005));
        return result;
    }

    private IabManager.PurchaseResult buildFailedResult(int resultCode, Intent data, PurchaseIntentData purchaseData) {
        this.cycleManager.handlePurchaseFailure(resultCode, getStoreName(), purchaseData);
        IabManager.PurchaseResult result = new IabManager.PurchaseResult();
        result.setStatus(IabManager.PurchaseResultStatus.Failed);
        result.setResult(IabUtils.putCancelResult(data));
        return result;
    }

    private IabManager.PurchaseResult handlePurchaseSuccess(int resultCode, Intent data, PurchaseIntentData purchaseData) {
        LogHelper.debug("SapiaIabHandler", "Purchase was successful.");
        // handleActivityResult has already read RESPONSE_CODE from these same extras, so
        // getExtras() is used here without a null check.
        String purchaseData0 = data.getExtras().getString("INAPP_PURCHASE_DATA");
        String signature = data.getExtras().getString("INAPP_DATA_SIGNATURE");

        if (purchaseData0 == null) {
            LogHelper.error("SapiaIabHandler", "BUG: purchaseData is null.");
            return buildFailedResult(resultCode, data, purchaseData);
        }
        // The signature may be null; it goes to parsePurchase with the original intent data, and
        // the cycle manager's verdict then decides both the status and how data is filled.
        Purchase purchase = IabUtils.parsePurchase(purchaseData0, signature, purchaseData);
        IabCycleManager.PurchaseValidationData result =
                this.cycleManager.validatePurchase(purchase, getStoreName(), purchaseData);
        IabManager.PurchaseResult finalResult = new IabManager.PurchaseResult();
        finalResult.setStatus(result.getResult());
        // Example: a Done verdict adds the purchase result extras to data and returns it, Failed
        // swaps in cancel extras, and Fake keeps data but marks it with error extras.
        if (result.getResult() == IabManager.PurchaseResultStatus.Done) {
            IabUtils.putPurchaseResult(data, result.getPurchaseResult());
            finalResult.setResult(data);
        } else if (result.getResult() == IabManager.PurchaseResultStatus.Failed) {
            finalResult.setResult(IabUtils.putCancelResult(data));
        } else if (result.getResult() == IabManager.PurchaseResultStatus.Fake) {
            IabUtils.putErrorResult(data);
            finalResult.setResult(data);
        } else if (result.getResult() == IabManager.PurchaseResultStatus.RePurchase) {
            // For RePurchase the item is consumed through the delegate using the validated
            // purchase's package and token; a RemoteException is swallowed, and this branch sets
            // no result Intent.
            try {
                this.delegate.consumePurchase(3, result.getPurchaseResult().getPackageName(),
                        result.getResponse().getPurchaseToken());
            } catch (RemoteException ignored) {

            }
        }
        return finalResult;
    }

    @Override
    public String getStoreName() {
        return this.delegate.getStoreName();
    }

    @Override
    public void disconnect(Context ctx) {
        this.delegate.disconnect(ctx);
    }

    @Override
    public boolean connect(Context ctx) {
        return this.delegate.connect(ctx);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Log.d("SapiaIabHandler", "consumePurchase() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], purchaseToken = [" + purchaseToken + "]");
        // The incoming token is looked up in the cycle manager and the store receives the item's
        // own token; an unknown token returns 6 without calling the store.
        PurchaseItemResponse item = this.cycleManager.fetchPurchaseItem(purchaseToken);
        if (item != null) {
            return this.delegate.consumePurchase(apiVersion, packageName, item.getPurchaseToken());
        }
        return 6;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        // initPurchase runs before the store call even if that call then fails, and the store sees
        // the mapped sku, not the caller's.
        String mappedSku = cycleManager.initPurchase(sku, this.getStoreName());
        Bundle result;
        try {
            result = delegate.getBuyIntent(apiVersion, packageName, mappedSku, type, developerPayload);
        } catch (Exception e) {
            LogHelper.debug("SapiaIabHandler", "Exception happened getting buy intent from service", e);
            result = IabUtils.createErrorBundle();
        }
        return result;
    }

    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> skusToReplace, String skuToBuy, String skuType, String developerPayload) throws RemoteException {
        throw new RemoteException("Not supported");
    }

    public Bundle getPurchaseHistory(int apiVersion, String packageName, String skuType, String continuationToken, Bundle extraParams) throws RemoteException {
        throw new RemoteException("Not supported");
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Bundle result;
        try {
            result = delegate.getPurchases(apiVersion, packageName, type, continuationToken);
            // A null bundle reaches handlePurchasesResult with no error and a thrown exception
            // reaches it alone; only a real bundle goes through checkPurchases.
            if (result == null) {
                LogHelper.error("SapiaIabHandler", "getPurchases() returned bundle is null!");
                return cycleManager.handlePurchasesResult(
                        result, null);
            }
            for (String key : result.keySet()) {
                LogHelper.debug("SapiaIabHandler", String.format("getPurchasesBundle[%s] = %s", key, result.get(key)));
            }
        } catch (Exception e) {
            LogHelper.debug("SapiaIabHandler", "Exception happened getting purchases.", e);
            return cycleManager.handlePurchasesResult(
                    null, e);
        }
        // Each entry in getToConsume is consumed through the delegate before the reply is built,
        // using the package recorded in that purchase itself.
        IabCycleManager.CheckPurchaseData checkResult = cycleManager.checkPurchases(result, getStoreName());
        if (checkResult.getToConsume() != null) {
            for (PurchaseItemResponse response : checkResult.getToConsume()) {
                delegate.consumePurchase(apiVersion, response.getPurchase().getPackageName(), response.getPurchaseToken());
            }
        }
        return cycleManager.handlePurchasesResult(checkResult.getResult(), null);
    }

    public IabManager.PurchaseResult handleActivityResult(int resultCode, Intent data, PurchaseIntentData purchaseData) {
        // resultCode comes from the activity and responseCode from the RESPONSE_CODE extra, which
        // Bundle.getInt reads as 0 when it is absent.
        int responseCode = data.getExtras().getInt("RESPONSE_CODE");
        // Example: RESULT_OK with code 0 goes on to validation, RESULT_OK with code 7 fails,
        // RESULT_CANCELED cancels whatever the code, and any other result code fails.
        if (resultCode == Activity.RESULT_OK && responseCode
                == 0) {
            return handlePurchaseSuccess(resultCode, data, purchaseData);
        } else if (resultCode == Activity.RESULT_OK) {
            // result code was OK, but in-app billing response was not OK.
            LogHelper.debug("SapiaIabHandler", "Result code was OK but in-app billing response was not OK: " +
                    IabHelper.getResponseDesc(responseCode));
            return buildFailedResult(resultCode, data, purchaseData);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogHelper.debug("SapiaIabHandler", "Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode));
            return buildCancelledResult(resultCode, data, purchaseData);
        } else {
            LogHelper.error("SapiaIabHandler", "Purchase failed. Result code: " + resultCode
                    + ". Response: " + IabHelper.getResponseDesc(responseCode));
            return buildFailedResult(resultCode, data, purchaseData);
        }
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        // handleSkuDetailsResult below receives the rewritten id list, not the one the caller
        // passed.
        skusBundle = this.cycleManager.transformItemIds(skusBundle);
        Bundle result;
        try {
            result = this.delegate.getSkuDetails(apiVersion, packageName, type, skusBundle);
        } catch (Exception e) {
            LogHelper.debug("SapiaIabHandler", "Exception happened getting sku details:", e);
            // On failure the reply skips handleSkuDetailsResult and is a plain response bundle
            // with code 6.
            result = IabHelper.createResponseBundle(6);
            return result;
        }
        return cycleManager.handleSkuDetailsResult(skusBundle.getStringArrayList("ITEM_ID_LIST"), result);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        return this.delegate.stub(apiVersion, packageName, type);
    }
}
