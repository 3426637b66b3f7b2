package co.fentenex.game.directiab.activity;

import co.fentenex.game.directiab.data.DirectIabStatus;
import co.fentenex.game.directiab.helper.ResponseHelper;
import co.fentenex.game.directiab.response.BuyProductResponse;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.response.ErrorResponse;

/**
 * A purchase token leads to the purchase step. A purchase the server completed at once (status
 * DONE) finishes with it, and a refused request finishes with its mapped code.
 */
class BuyProductCallback implements SimpleCallback<BuyProductResponse> {
    private final PurchaseActivity activity;

    BuyProductCallback(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BuyProductResponse result) {
        activity.buyProductResponse = result;
        if (result.getStatus() == DirectIabStatus.DONE) {
            activity.finishWithBuyProduct(result);
        } else {
            activity.showPurchaseStep();
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        activity.finishWithResponseCode(ResponseHelper.toResponseCode(error));
    }
}
