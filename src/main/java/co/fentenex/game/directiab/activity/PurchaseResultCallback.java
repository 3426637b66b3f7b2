/*
 * Ends the purchase activity with the result of fetching the purchase. A DirectPurchaseResponse
 * finishes with that purchase, and an ErrorResponse is mapped through ResponseHelper to a response
 * code to finish with.
 */
package co.fentenex.game.directiab.activity;

import co.fentenex.game.directiab.helper.ResponseHelper;
import co.fentenex.game.directiab.response.DirectPurchaseResponse;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.response.ErrorResponse;

/**
 * The purchase fetched by token after the payment page redirected back.
 */
class PurchaseResultCallback implements SimpleCallback<DirectPurchaseResponse> {
    private final PurchaseActivity activity;

    PurchaseResultCallback(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DirectPurchaseResponse result) {
        activity.finishWithDirectPurchase(result);
    }

    @Override
    public void onError(ErrorResponse error) {
        activity.finishWithResponseCode(ResponseHelper.toResponseCode(error));
    }
}
