/*
 * Configures SimpleIabHandler for one external store app: its store key, its billing service bind
 * action and the fixed package where the lookup must find that service.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.Context;

public class MyketIabHandler extends SimpleIabHandler {

    @Override
    public String getStoreName() {
        return "Myket";
    }

    @Override
    public String getServiceAction() {
        return "ir.mservices.market.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context ctx) {
        return "ir.mservices.market";
    }
}
