/*
 * Builds and sends the direct-IAB HTTP calls. Purchase listing, SKU details and consume run
 * through execute, which returns the parsed response or throws. Fetching one purchase and buying
 * go through executeAsync and report to a SimpleCallback wrapped in AbrSimpleCallback. Endpoint
 * URLs are fixed strings, with tokens and types put into a {1} placeholder before the request is
 * built.
 */
package co.fentenex.game.directiab.helper;

import co.fentenex.game.directiab.request.BuyProductRequest;
import co.fentenex.game.directiab.request.SKUDetailRequest;
import co.fentenex.game.directiab.response.BuyProductResponse;
import co.fentenex.game.directiab.response.DirectPurchaseResponse;
import co.fentenex.game.directiab.response.PurchaseListResponse;
import co.fentenex.game.directiab.response.SkuDetailListResponse;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.AbrSimpleCallback;
import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.exception.RequestErrorException;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.response.ErrorResponse;

import java.io.IOException;
import java.util.List;

public class RequestHelper {
    /**
     * A null continuationToken leaves that parameter off the URL entirely.
     */
    public static PurchaseListResponse fetchPurchases(String type, String continuationToken)
            throws IOException, RequestErrorException {
        String url = buildPurchasesUrl(type, continuationToken);
        HttpRequest request = buildGetRequest(url, false);
        return execute(request, PurchaseListResponse.class);
    }

    public static SkuDetailListResponse fetchSkuDetails(String type, List<String> skuList)
            throws IOException, RequestErrorException {
        String url = "https://sdkapi.iabservice.example/api/direct-iab/sku-details";
        HttpRequest request = buildJsonRequest(url, new SKUDetailRequest(type, skuList), false);
        return execute(request, SkuDetailListResponse.class);
    }

    /**
     * Posts with a null body, which Gson writes as the JSON literal null.
     */
    public static ErrorResponse consumePurchase(String token)
            throws IOException, RequestErrorException {
        String url = buildConsumeUrl(token);
        HttpRequest request = buildJsonRequest(url, null, false);
        return execute(request, ErrorResponse.class);
    }

    public static void fetchDirectPurchase(String token, SimpleCallback<DirectPurchaseResponse> callback) {
        String url = buildPurchaseUrl(token);
        HttpRequest request = buildGetRequest(url, false);
        // The raw AbrSimpleCallback is passed where an HttpCallback is expected, given
        // DirectPurchaseResponse.class as the result type.
        executeAsync(request, new AbrSimpleCallback(callback, DirectPurchaseResponse.class));
    }

    public static void buyProduct(String type, String sku, String developerPayload, SimpleCallback<BuyProductResponse> callback) {
        String url = "https://sdkapi.iabservice.example/api/direct-iab/buy";
        HttpRequest request = buildJsonRequest(url, new BuyProductRequest(type, sku, developerPayload), false);
        executeAsync(request, new AbrSimpleCallback(callback, BuyProductResponse.class));
    }

    /**
     * When loginRequired is true, the stored access key is appended as access_token, joined by &
     * if the URL already has a query and by ? otherwise. For example, .../purchases?type=X becomes
     * .../purchases?type=X&access_token=KEY.
     */
    private static HttpRequest buildGetRequest(String url, boolean loginRequired) {
        if (loginRequired) {
            String accessKey = LoginHelper.getAccessKey();
            String separator = url.contains("?") ? "&" : "?";
            url += (separator + "access_token=" + accessKey);
        }
        return new HttpRequest().asGet(url);
    }

    /**
     * Uses the same access-token rule as buildGetRequest, then makes a POST whose body is jsonData
     * serialized by Gson.
     */
    private static HttpRequest buildJsonRequest(String url, Object jsonData, boolean loginRequired) {
        if (loginRequired) {
            String accessKey = LoginHelper.getAccessKey();
            String separator = url.contains("?") ? "&" : "?";
            url += (separator + "access_token=" + accessKey);
        }
        return new HttpRequest().asPost(url).withBody(JsonHelper.getGson().toJson(jsonData));
    }

    /**
     * Returns the parsed response directly, so the call waits for the server; failures surface as
     * IOException or RequestErrorException.
     */
    private static <T> T execute(HttpRequest request, Class<? extends T> classOfT)
            throws IOException, RequestErrorException {
        return FenteNex.getManager().getHttpRequestManager().executeSync(request, classOfT);
    }

    private static void executeAsync(HttpRequest request, HttpCallback callback) {
        FenteNex.getManager().getHttpRequestManager().send(request, callback);
    }

    /**
     * type is inserted as given. A null type throws NullPointerException from String.replace. For
     * example, type X with token abc gives .../purchases?type=X&continuationToken=abc.
     */
    private static String buildPurchasesUrl(String type, String continuationToken) {
        String url = "https://sdkapi.iabservice.example/api/direct-iab/purchases?type={1}".replace("{1}", type);
        if (continuationToken != null) url += ("&continuationToken=" + continuationToken);
        return url;
    }

    /**
     * The token goes into the query as given; a null token throws NullPointerException from
     * String.replace.
     */
    private static String buildPurchaseUrl(String purchaseToken) {
        return "https://sdkapi.iabservice.example/api/direct-iab/purchase?token={1}".replace("{1}", purchaseToken);
    }


    /**
     * Builds the consume address the same way as buildPurchaseUrl, with the token as the
     * purchaseToken parameter.
     */
    private static String buildConsumeUrl(String purchaseToken) {
        return "https://sdkapi.iabservice.example/api/direct-iab/consume?purchaseToken={1}".replace("{1}", purchaseToken);
    }
}
