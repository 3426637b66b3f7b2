package co.fentenex.game.directiab.activity;

import co.fentenex.game.directiab.response.SkuDetailResponse;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.SharedPrefHelper;

/**
 * Fills the purchase view: the product and its price from the buy response, the app icon, the
 * device id, and the mobile number saved by an earlier payment.
 */
class PurchaseStepRunnable implements Runnable {
    private final PurchaseActivity activity;

    PurchaseStepRunnable(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SkuDetailResponse skuDetail = activity.buyProductResponse.getSkuDetailResponse();
        activity.purchaseTitle.setText(skuDetail.getTitle());
        activity.purchasePrice.setText(skuDetail.getPrice());
        activity.showAppIcon();
        activity.deviceIdView.setText(FenteNex.getManager().getRuntimeInfoManager().getDeviceId());
        activity.mobileNumberEdit.setText(SharedPrefHelper.getInstance().getStringFrom(activity, "DirectIab_MobileNumber"));
    }
}
