/*
 * Configures SimpleIabHandler for the Direct store key, whose billing service is looked up inside
 * the running app's own package and not in a separate store app.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.Context;

public class DirectIabHandler extends SimpleIabHandler {

    @Override
    public String getStoreName() {
        return "Direct";
    }

    @Override
    public String getServiceAction() {
        return "co.fentenex.game.directiab.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context ctx) {
        return ctx.getPackageName();
    }
}
