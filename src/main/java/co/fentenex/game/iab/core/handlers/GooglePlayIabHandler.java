/*
 * Configures SimpleIabHandler to bind the Google Play billing service by its action, restricted to
 * the Play Store package, under the GooglePlay key.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.Context;

public class GooglePlayIabHandler extends SimpleIabHandler {

    @Override
    public String getStoreName() {
        return "GooglePlay";
    }

    @Override
    public String getServiceAction() {
        return "com.android.vending.billing.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context ctx) {
        return "com.android.vending";
    }

}
