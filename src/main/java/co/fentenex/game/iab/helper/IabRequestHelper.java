/*
 * Thin wrappers that build an HttpRequest for the purchase-check, consume and validate endpoints
 * and run it through the FenteNex HTTP request manager. POST bodies are the Gson JSON of the given
 * object. The parsed response is returned directly, so each call waits for the request to finish.
 * Nothing is caught here: IOException and RequestErrorException pass to the caller.
 */
package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.fentenex.game.iab.request.ValidatePurchaseRequest;
import co.fentenex.game.iab.response.CheckPurchasesResponse;
import co.fentenex.game.iab.response.PurchaseItemResponse;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.exception.RequestErrorException;
import co.calnovik.game.core.helper.HttpHelper;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.http.HttpRequest;

import java.io.IOException;
import java.util.List;

public class IabRequestHelper {
    /**
     * The purchase list is serialized as a JSON array body, and the appName only shapes the URL.
     */
    public static CheckPurchasesResponse checkPurchases(String appName, List<PurchaseItemRequest> purchases) throws IOException, RequestErrorException {
        return execute(buildPostRequest(HttpHelper.checkPurchasesUrl(appName), purchases), CheckPurchasesResponse.class);
    }

    /**
     * A bodyless GET; the orderId is carried only in the URL built by consumeUrl.
     */
    public static PurchaseItemResponse getPurchaseItem(String orderId) throws IOException, RequestErrorException {
        return execute(buildGetRequest(HttpHelper.consumeUrl(orderId)), PurchaseItemResponse.class);
    }

    /**
     * Bundles the raw purchase data, its signature, the SKU and the price into one JSON body.
     */
    public static PurchaseItemResponse validatePurchase(String appName, String purchaseData, String signature, String sku, long price) throws IOException, RequestErrorException {
        ValidatePurchaseRequest data = new ValidatePurchaseRequest(purchaseData, signature, sku, price);
        return execute(buildPostRequest(HttpHelper.validateUrl(appName), data), PurchaseItemResponse.class);
    }

    private static HttpRequest buildPostRequest(String uri, Object body) {
        return new HttpRequest().asPost(uri).withBody(JsonHelper.getGson().toJson(body));
    }

    private static HttpRequest buildGetRequest(String uri) {
        return new HttpRequest().asGet(uri);
    }

    private static <T> T execute(HttpRequest request, Class<? extends T> clazz) throws IOException, RequestErrorException {
        return FenteNex.getManager().getHttpRequestManager().executeSync(request, clazz);
    }
}
