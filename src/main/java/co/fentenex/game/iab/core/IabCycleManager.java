/*
 * Sits between IabManager's store calls and the purchase-checking requests of IabRequestHelper,
 * rewriting store bundles and reporting analytics events. SKUs go through ConfigHelper in both
 * directions: mapSku or mapSkus before store calls and event payloads, unmapSku before server
 * requests and on details returned to the caller. handleSkuDetailsResult fills skuDetailCache, and
 * fetchSkuDetail reads it, calling IabManager.getSkuDetails on a miss so that a price can
 * accompany validation and analytics. checkPurchases filters a purchases bundle down to
 * server-confirmed items, while validatePurchase turns one server reply into a
 * PurchaseResultStatus.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.data.Purchase;
import co.fentenex.game.iab.data.PurchaseIntentData;
import co.fentenex.game.iab.data.SkuDetail;
import co.fentenex.game.iab.helper.ConfigHelper;
import co.fentenex.game.iab.helper.IabCycleHelper;
import co.fentenex.game.iab.helper.IabHelper;
import co.fentenex.game.iab.helper.IabRequestHelper;
import co.fentenex.game.iab.helper.IabUtils;
import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.fentenex.game.iab.response.PurchaseItemResponse;
import co.calnovik.game.core.analytics.event.IabAnalyticsEvent;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.fentenex.game.directiab.response.SkuDetailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IabCycleManager {
    private AnalyticsManager analyticsManager;
    /**
     * Synchronized map because fetchSkuDetail reads it outside the lock that
     * handleSkuDetailsResult holds while writing; keys are each detail's getProductId.
     */
    private Map<String, SkuDetail> skuDetailCache;
    /**
     * Result of checkPurchases: the purchases bundle, rewritten when the check ran, plus
     * server-confirmed purchases already marked consumed, which verifyPurchases removes from the
     * bundle lists.
     */
    public static class CheckPurchaseData {
        private Bundle result;
        private List<PurchaseItemResponse> toConsume = new ArrayList<>();

        CheckPurchaseData() {
        }

        void setResult(Bundle result) {
            this.result = result;
        }

        public Bundle getResult() {
            return result;
        }

        public List<PurchaseItemResponse> getToConsume() {
            return toConsume;
        }
    }

    /**
     * Outcome of validatePurchase or handlePurchaseFailure: the status is always set, while the
     * server response and parsed Purchase are set only when validatePurchase got a server reply.
     */
    public static class PurchaseValidationData {

        private PurchaseItemResponse response;
        private Purchase purchaseResult;
        private IabManager.PurchaseResultStatus result;

        PurchaseValidationData() {
        }

        public IabManager.PurchaseResultStatus getResult() {
            return result;
        }

        void setResult(IabManager.PurchaseResultStatus result) {
            this.result = result;
        }

        public Purchase getPurchaseResult() {
            return purchaseResult;
        }

        void setPurchaseResult(Purchase purchaseResult) {
            this.purchaseResult = purchaseResult;
        }

        void setResponse(PurchaseItemResponse response) {
            this.response = response;
        }

        public PurchaseItemResponse getResponse() {

            return response;
        }
    }


    private ConfigHelper configHelper;

    public IabCycleManager(AnalyticsManager analyticsManager, ConfigHelper configHelper) {
        this.configHelper = configHelper;
        skuDetailCache = Collections.synchronizedMap(new HashMap<String, SkuDetail>());

        this.analyticsManager = analyticsManager;
    }

    /**
     * Returns the cached detail, or on a miss requests it from the store and rereads the cache;
     * the result is null when that request throws RemoteException or adds no entry under this sku.
     */
    private SkuDetail fetchSkuDetail(String packageName, String sku, String type) {
        SkuDetail skuDetail = this.skuDetailCache.get(sku);

        if (skuDetail != null) {
            return skuDetail;
        }

        Bundle skuDetailQuery = new Bundle();
        ArrayList<String> toGetSku = new ArrayList<>();
        toGetSku.add(sku);
        skuDetailQuery.putStringArrayList("ITEM_ID_LIST", toGetSku);

        try {
            // the details request fills the cache
            IabManager.getInstance().getSkuDetails(3, packageName, type, skuDetailQuery);
        } catch (RemoteException ignored) {

        }

        return skuDetailCache.get(sku);
    }

    /**
     * Items the server already marks reported are skipped. An OK status builds an event with the
     * order id and, when a detail is known, the price in whole units, e.g. 2500000 micros gives 2
     * because integer division drops the fraction.
     */
    private void reportSuccessfulPurchase(PurchaseItemResponse itemResponse, Purchase purchaseResult, String packageName) {
        if (itemResponse.isReported()) {
            return;
        }
        SkuDetail skuDetail = fetchSkuDetail(purchaseResult.getPackageName(), purchaseResult.getSku(), purchaseResult.getItemType());
        IabAnalyticsEvent event = null;

        if (itemResponse.getStatus() == PurchaseItemResponse.Status.OK) {
            event = new IabAnalyticsEvent("abr_successful_purchase", packageName, purchaseResult.getSku());
            event.setOrderId(purchaseResult.getOrderId());

            if (skuDetail != null) {
                event.setPrice(skuDetail.getPriceAmountMicros() / 1000000L);
                event.setCurrency(skuDetail.getCurrencyCode());
            }
        }

        analyticsManager.trackEvent(event);
    }

    /**
     * Sends each purchase in the bundle to the server and rewrites the bundle in place. Each
     * request carries the raw JSON, its signature and the SKU unmapped through ConfigHelper. If
     * the server call throws, RESPONSE_CODE becomes 6 and the lists are left as they were;
     * otherwise all three lists are replaced by the filtered ones.
     */
    private CheckPurchaseData verifyPurchases(Bundle purchases, String packageName) {
        CheckPurchaseData checkPurchaseData = new CheckPurchaseData();
        checkPurchaseData.setResult(purchases);
        ArrayList<String> purchaseList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<PurchaseItemRequest> requests = new ArrayList<>();


        // Missing lists or lists of unequal length produce no requests, so the server check runs
        // with an empty list.
        if (purchaseList != null && signatureList != null && purchaseList.size() == signatureList.size()) {
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = JsonHelper.getGson().fromJson(purchaseList.get(i), Purchase.class);
                String sku = configHelper.unmapSku(purchase.getSku());
                PurchaseItemRequest request = new PurchaseItemRequest(purchaseList.get(i), signatureList.get(i), sku);
                requests.add(request);
            }
        }

        ArrayList<PurchaseItemResponse> purchaseItemResponses = null;
        ArrayList<String> filteredPurchaseList = new ArrayList<>();
        ArrayList<String> filteredSignatureList = new ArrayList<>();
        ArrayList<String> filteredItemList = new ArrayList<>();

        try {
            purchaseItemResponses = IabRequestHelper.checkPurchases(packageName, requests);
        } catch (Exception e) {
            LogHelper.error("IabCycleManager", "Failed to check purchases", e);
            purchases.putInt("RESPONSE_CODE", 6);
            return checkPurchaseData;
        }

        if (purchaseItemResponses != null) {
            for (PurchaseItemResponse itemResponse : purchaseItemResponses) {
                Purchase purchaseResult = itemResponse.getPurchase();

                // Non-OK responses are dropped from the lists. Consumed ones are dropped but
                // returned in toConsume. The rest are kept and reported.
                if (itemResponse.getStatus() != PurchaseItemResponse.Status.OK) {
                    LogHelper.debug("IabCycleManager", "purchase status is not ok: " + itemResponse.getStatus() + "  " + itemResponse.getPurchaseData());
                } else if (itemResponse.isConsumed()) {
                    checkPurchaseData.getToConsume().add(itemResponse);
                } else {
                    // The lists are appended together so that index i still pairs data with its
                    // signature and the store's SKU.
                    filteredPurchaseList.add(itemResponse.getPurchaseData());
                    filteredSignatureList.add(itemResponse.getSignature());
                    filteredItemList.add(purchaseResult.getSku());

                    reportSuccessfulPurchase(itemResponse, purchaseResult, packageName);
                }
            }
        }

        // These are written even when the server returned null, in which case all three lists end
        // up empty.
        purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", filteredPurchaseList);
        purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", filteredSignatureList);
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", filteredItemList);

        return checkPurchaseData;
    }

    private void reportCanceledPurchase(String packageName, String payload) {
        IabAnalyticsEvent event = new IabAnalyticsEvent("abr_canceled_purchase",
                packageName, payload);

        analyticsManager.trackEvent(event);
    }

    private void reportFailedPurchase(String packageName, String payload) {
        IabAnalyticsEvent event = new IabAnalyticsEvent("abr_failed_purchase", packageName,
                payload);

        analyticsManager.trackEvent(event);
    }

    /**
     * Mutates and returns the given bundle; ITEM_ID_LIST is replaced as a whole by the result of
     * mapSkus.
     */
    public Bundle transformItemIds(Bundle query) {
        ArrayList<String> actualItemIds = query.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> mappedItemIds = configHelper.mapSkus(actualItemIds);
        query.putStringArrayList("ITEM_ID_LIST", mappedItemIds);
        return query;
    }

    /**
     * With isIgnoreStoreError on, any store failure (an exception, a null bundle or a non-OK code)
     * is replaced by a success bundle with three empty lists, so callers see no purchases instead
     * of an error. With it off, the bundle is returned as given.
     */
    public Bundle handlePurchasesResult(Bundle getPurchasesBundle, Exception exception) {
        LogHelper.debug("IabCycleManager", "handleGetPurchasesResult()");
        if (configHelper.isIgnoreStoreError() && (exception != null || getPurchasesBundle == null || !IabHelper.isResponseOk(getPurchasesBundle))) {
            getPurchasesBundle = new Bundle();
            getPurchasesBundle.putInt("RESPONSE_CODE", 0);
            getPurchasesBundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            getPurchasesBundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            getPurchasesBundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        }
        for (String key : getPurchasesBundle.keySet()) {
            LogHelper.debug("IabCycleManager", String.format("getPurchasesBundle[%s] = %s", key, getPurchasesBundle.get(key)));
        }

        return getPurchasesBundle;
    }

    /**
     * Serialized on this instance. An OK reply is parsed entry by entry: each detail is cached,
     * then rewritten for the caller with its product id unmapped. On a failure with
     * isIgnoreStoreError on, details come from ConfigHelper.filterSkuDetails for the requested
     * SKUs, and RESPONSE_CODE is forced to 0 only when at least one is found. DETAILS_LIST is
     * always replaced, so any other failure leaves it empty.
     */
    public Bundle handleSkuDetailsResult(List<String> moreSkus, Bundle skuDetailsBundle) {
        synchronized (this) {
            List<SkuDetailResponse> skuDetailResponseList = null;
            ArrayList<String> newSkuList = new ArrayList<>();
            List<String> skuDetailsListData = skuDetailsBundle.getStringArrayList("DETAILS_LIST");

            if (IabHelper.isResponseOk(skuDetailsBundle) && skuDetailsListData != null) {

                for (String skuString : skuDetailsListData) {
                    SkuDetail skuDetail = IabCycleHelper.parseSkuDetail(skuString, configHelper);
                    skuDetailCache.put(skuDetail.getProductId(), skuDetail);
                    SkuDetail mappedSkuDetail = new SkuDetail(skuDetail, configHelper.unmapSku(skuDetail.getProductId()));
                    newSkuList.add(JsonHelper.getGson().toJson(mappedSkuDetail));
                }
            } else if (configHelper.isIgnoreStoreError()) {
                skuDetailResponseList = configHelper.filterSkuDetails(new HashSet<>(moreSkus));
                if (skuDetailResponseList != null && !skuDetailResponseList.isEmpty()) {
                    for (SkuDetailResponse response : skuDetailResponseList) {
                        SkuDetail skuDetail = new SkuDetail(response);
                        skuDetailCache.put(response.getProductId(), skuDetail);
                        SkuDetail mappedSkuDetail = new SkuDetail(skuDetail, configHelper.unmapSku(skuDetail.getProductId()));
                        newSkuList.add(JsonHelper.getGson().toJson(mappedSkuDetail));
                    }
                    skuDetailsBundle.putInt("RESPONSE_CODE", 0);
                }
            }


            skuDetailsBundle.putStringArrayList("DETAILS_LIST", newSkuList);
            LogHelper.debug("IabCycleManager", "ABR getSkuDetails() response: " + skuDetailsBundle);

            return skuDetailsBundle;
        }
    }

    /**
     * Only a non-null bundle with an OK code goes to the server; otherwise the bundle comes back
     * unchanged with nothing to consume.
     */
    public CheckPurchaseData checkPurchases(Bundle purchasesBundle, String packageName) {
        CheckPurchaseData checkPurchaseData = new CheckPurchaseData();
        checkPurchaseData.setResult(purchasesBundle);

        if (purchasesBundle != null && IabHelper.isResponseOk(purchasesBundle)) {
            checkPurchaseData = verifyPurchases(purchasesBundle, packageName);
        }
        return checkPurchaseData;
    }

    /**
     * Always yields Failed; only the event differs, canceled for RESULT_CANCELED and failed for
     * any other code, each carrying the mapped SKU as payload.
     */
    public PurchaseValidationData handlePurchaseFailure(int responseCode, String packageName, PurchaseIntentData purchaseIntentData) {
        if (responseCode == Activity.RESULT_CANCELED) {
            reportCanceledPurchase(packageName, encodePayload(purchaseIntentData.getSku()));
        } else {
            reportFailedPurchase(packageName, encodePayload(purchaseIntentData.getSku()));
        }

        PurchaseValidationData validationData = new PurchaseValidationData();
        validationData.setResult(IabManager.PurchaseResultStatus.Failed);

        return validationData;
    }


    /**
     * The server receives the unmapped SKU and the price in whole units, 0 when no detail is
     * found, e.g. 1990000 micros gives 1.
     */
    public PurchaseValidationData validatePurchase(Purchase purchase, String packageName, PurchaseIntentData purchaseIntentData) {
        LogHelper.debug("IabCycleManager", "Verifying the purchase.");
        PurchaseValidationData validationData = new PurchaseValidationData();
        PurchaseItemResponse itemResponse = null;
        SkuDetail skuDetail = fetchSkuDetail(purchase.getPackageName(), purchase.getSku(), purchase.getItemType());
        long productPrice = (skuDetail == null) ? 0 : (skuDetail.getPriceAmountMicros() / 1000000L);

        String sku = configHelper.unmapSku(purchase.getSku());


        try {
            // Any exception is printed and then handled like a missing reply.
            itemResponse = IabRequestHelper.validatePurchase(packageName, purchase.getOriginalJson(), purchase.getSignature(), sku, productPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (itemResponse == null) {
            LogHelper.error("IabCycleManager", "handleValidationResponse: response null");
            validationData.setResult(IabManager.PurchaseResultStatus.Failed);
            return validationData;
        }

        Purchase purchaseResult = IabUtils.parsePurchase(itemResponse.getPurchaseData(), itemResponse.getSignature(), purchaseIntentData);
        validationData.setPurchaseResult(purchaseResult);
        validationData.setResponse(itemResponse);

        // Reported before the status is examined, using the store's Purchase rather than the one
        // parsed from the server reply.
        reportSuccessfulPurchase(itemResponse, purchase, packageName);

        // OK and not consumed gives Done, OK but consumed gives RePurchase (AbrPurchaseActivity
        // then restarts the buy), FAKE gives Fake, and any other status gives Failed.
        if (itemResponse.getStatus() == PurchaseItemResponse.Status.OK) {

            if (itemResponse.isConsumed()) {
                LogHelper.debug("IabCycleManager", "Purchase has already been consumed.");
                validationData.setResult(IabManager.PurchaseResultStatus.RePurchase);
                return validationData;
            } else {
                validationData.setResult(IabManager.PurchaseResultStatus.Done);
                return validationData;
            }
        } else if (itemResponse.getStatus() == PurchaseItemResponse.Status.FAKE) {
            LogHelper.error("IabCycleManager", "handleValidationResponse: Fake purchase!");
            validationData.setResult(IabManager.PurchaseResultStatus.Fake);
            return validationData;
        } else {
            LogHelper.error("IabCycleManager", "handleValidationResponse: Unknown purchase");
            validationData.setResult(IabManager.PurchaseResultStatus.Failed);
            return validationData;
        }
    }


    /**
     * Returns null instead of passing on any exception from the request.
     */
    public PurchaseItemResponse fetchPurchaseItem(String originalJson) {
        try {
            return IabRequestHelper.getPurchaseItem(originalJson);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the SKU mapped through ConfigHelper.mapSku, the same value encodePayload gives and
     * the payload that the cancel and failure events carry.
     */
    public String initPurchase(String sku, String packageName) {
        String encodedSku = encodePayload(sku);


        IabAnalyticsEvent iabAnalyticsEvent = new IabAnalyticsEvent("abr_init_purchase", packageName, encodedSku);

        analyticsManager.trackEvent(iabAnalyticsEvent);

        return encodedSku;
    }

    public String encodePayload(String payload) {
        return configHelper.mapSku(payload);
    }
}
