/*
 * Serves the in-app billing service interface inside the app and answers calls with RequestHelper
 * requests. Calls are first checked by isBillingSupported, or by checkBillingArgs for consume. A
 * direct RequestHelper call is then made, and its data or error is packed into a Bundle keyed by
 * RESPONSE_CODE. getBuyIntent makes no request itself: it returns a PendingIntent that opens
 * PurchaseActivity with the purchase arguments. One shared instance holds only a weak reference to
 * the context it was first created with.
 */
package co.fentenex.game.directiab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.data.PurchaseIntentExtra;
import co.fentenex.game.directiab.helper.RequestHelper;
import co.fentenex.game.directiab.helper.ResponseHelper;
import co.fentenex.game.directiab.response.PurchaseListResponse;
import co.fentenex.game.directiab.response.SkuDetailListResponse;
import co.fentenex.game.directiab.response.SkuDetailResponse;
import co.fentenex.game.iab.core.AbrIInAppBillingService;
import co.calnovik.game.core.exception.RequestErrorException;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DirectIabManager extends AbrIInAppBillingService.Stub {

    /**
     * Weak, so the singleton does not keep the context alive. Once the context is collected,
     * getContext returns null.
     */
    private WeakReference<Context> contextRef;

    private static DirectIabManager instance;

    private DirectIabManager(Context context) {
        contextRef = new WeakReference<Context>(context);
        // Registers this object for the billing interface descriptor, so queryLocalInterface with
        // that descriptor returns it directly within the same process.
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /**
     * A null context yields null without creating anything. The first non-null context builds the
     * instance, and contexts passed later are ignored.
     */
    static synchronized DirectIabManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new DirectIabManager(context);
        }
        return instance;
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public int consumePurchase(int billingVersion, String packageName, String purchaseToken) throws RemoteException {
        LogHelper.debug("DirectIabManager", "consumePurchase");

        // Only version and package are checked, since consumption has no item type. An empty token
        // then answers 5.
        int resultCode = checkBillingArgs(billingVersion, packageName);

        if (resultCode != 0) {
            return resultCode;
        }
        if (Util.isEmpty(purchaseToken)) {
            return 5;
        }

        // The bundle only carries the code between the branches. It holds the server code on
        // success, 2000 on an IOException, or the code ResponseHelper maps from the error
        // response.
        Bundle bundle = new Bundle();
        try {
            bundle.putSerializable("RESPONSE_CODE", RequestHelper.consumePurchase(purchaseToken).getCode());
        } catch (IOException e) {
            bundle.putSerializable("RESPONSE_CODE", 2000);
        } catch (RequestErrorException e) {
            bundle.putSerializable("RESPONSE_CODE", ResponseHelper.toResponseCode(e.getErrorResponse()));
        }

        // getInt reads back the Integer stored through putSerializable.
        return bundle.getInt("RESPONSE_CODE");
    }

    @Override
    public Bundle getBuyIntent(int billingVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getBuyIntent() called with: apiVersion = [" + billingVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");

        int resultCode = isBillingSupported(billingVersion, packageName, type);

        if (resultCode != 0) {
            return ResponseHelper.createResponseBundle(resultCode);
        }

        // The intent targets the app's own package. The launch extra carries the caller's package
        // name, SKU, type and payload.
        Intent intent = new Intent(this.getContext(), PurchaseActivity.class);
        intent.setPackage(this.getContext().getPackageName());
        intent.putExtra("INTENT_EXTRA_DATA", new PurchaseIntentExtra(packageName, sku, type, developerPayload));

        // FLAG_CANCEL_CURRENT with the fixed request code 1000 drops any earlier pending intent
        // for this activity, so only the latest extras are used.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Bundle buyBundle = ResponseHelper.createOkBundle();
        buyBundle.putParcelable("BUY_INTENT", pendingIntent);
        return buyBundle;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int billingVersion, String packageName, String skuId, String type, String developerPayload, Bundle extraParams) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getBuyIntentExtraParams");
        // The extra params are ignored.
        return getBuyIntent(billingVersion, packageName, skuId, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int billingVersion, String packageName, List<String> oldSkus, String skuId, String type, String developerPayload) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getBuyIntentToReplaceSkus");
        // The old SKUs are ignored, so this is a plain purchase of skuId.
        return getBuyIntent(billingVersion, packageName, skuId, type, developerPayload);
    }

    /**
     * The continuation token is passed on to getPurchases. The extra params are ignored.
     */
    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getPurchaseHistory");
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getPurchases(int billingVersion, String packageName, String type, String continuationToken) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getPurchases");

        int resultCode = isBillingSupported(billingVersion, packageName, type);

        if (resultCode != 0) {
            return ResponseHelper.createResponseBundle(resultCode);
        }

        Bundle bundle = new Bundle();
        PurchaseListResponse purchaseListResponse = null;
        try {
            // An IOException is only printed. With no response and no code set, the result becomes
            // 6 below.
            purchaseListResponse = RequestHelper.fetchPurchases(type, continuationToken);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RequestErrorException e) {
            // Error codes 1 to 9 pass through and anything else becomes 2. For example, an error
            // code of 7 stays 7, while 0 or 12 give 2.
            if (e.getErrorResponse().getCode() <= 0 || e.getErrorResponse().getCode() >= 10) {
                bundle.putSerializable("RESPONSE_CODE", 2);
            } else {
                bundle.putSerializable("RESPONSE_CODE", e.getErrorResponse().getCode());
            }
            synchronized (bundle) {
                bundle.notifyAll();
            }
        }

        if (purchaseListResponse == null) {
            if (!bundle.containsKey("RESPONSE_CODE")) {
                bundle.putSerializable("RESPONSE_CODE", 6);
            }
        } else {
            bundle.putString("INAPP_PURCHASE_DATA", purchaseListResponse.getContinuationToken());
            // The lists are copied into ArrayLists because putStringArrayList accepts only an
            // ArrayList.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(purchaseListResponse.getSkuList()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseListResponse.getPurchaseList()));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(purchaseListResponse.getSignatureList()));
            bundle.putSerializable("RESPONSE_CODE", 0);
        }
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int billingVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        LogHelper.debug("DirectIabManager", "getSkuDetails() called with: apiVersion = [" + billingVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = [" + skusBundle + "]");

        int resultCode = isBillingSupported(billingVersion, packageName, type);

        if (resultCode != 0) {
            return ResponseHelper.createResponseBundle(resultCode);
        }

        // A missing bundle and an unreadable or empty ITEM_ID_LIST all answer 5.
        if (skusBundle == null) {
            return ResponseHelper.createResponseBundle(5);
        }

        List<String> skus;
        try {
            skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseHelper.createResponseBundle(5);
        }
        if (skus == null || skus.isEmpty()) {
            return ResponseHelper.createResponseBundle(5);
        }

        Bundle bundle = new Bundle();
        SkuDetailListResponse skuDetailListResponse = null;
        try {
            skuDetailListResponse = RequestHelper.fetchSkuDetails(type, skus);
        } catch (IOException e) {
            // Unlike in getPurchases, an IOException here answers 2.
            bundle.putSerializable("RESPONSE_CODE", 2);
        } catch (RequestErrorException e) {
            if (e.getErrorResponse().getCode() <= 0 || e.getErrorResponse().getCode() >= 10) {
                bundle.putSerializable("RESPONSE_CODE", 2);
            } else {
                bundle.putSerializable("RESPONSE_CODE", e.getErrorResponse().getCode());
            }
        }

        // Code 6 is used only when no earlier branch has set a code.
        if (skuDetailListResponse == null) {
            if (!bundle.containsKey("RESPONSE_CODE")) {
                bundle.putSerializable("RESPONSE_CODE", 6);
            }
        } else {
            List<String> skuDetailJsonList = new ArrayList<String>();
            // Each detail is sent as its Gson JSON, in list order.
            for (SkuDetailResponse response : skuDetailListResponse.getList()) {
                skuDetailJsonList.add(JsonHelper.getGson().toJson(response));
            }
            bundle.putSerializable("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>(skuDetailJsonList));
        }
        return bundle;
    }

    @Override
    public int isBillingSupported(int billingVersion, String packageName, String type) throws RemoteException {
        LogHelper.debug("DirectIabManager", "isBillingSupported");

        // The version must be 3 and the type must be inapp. (3, pkg, inapp) gives 0. A version
        // other than 3, or type subs, gives 3. An empty package or any other type gives 5.
        if (billingVersion != 3) {
            return 3;
        } else if (type.equals("subs")) {
            return 3;
        } else if (Util.isEmpty(packageName) || Util.isEmpty(type) || !type.equals("inapp")) {
            return 5;
        }
        return 0;
    }

    @Override
    public int isBillingSupportedExtraParams(int billingVersion, String packageName, String type, Bundle extraParams) throws RemoteException {
        LogHelper.debug("DirectIabManager", "isBillingSupportedExtraParams");
        return isBillingSupported(billingVersion, packageName, type);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        LogHelper.debug("DirectIabManager", "stub");
        return 3;
    }

    /**
     * Applies the same version and package rules as isBillingSupported, without a type. A version
     * other than 3 gives 3, an empty package gives 5, and anything else gives 0.
     */
    private int checkBillingArgs(int apiVersion, String packageName) {
        if (apiVersion != 3) {
            return 3;
        }
        if (Util.isEmpty(packageName)) {
            return 5;
        }
        return 0;
    }


}
