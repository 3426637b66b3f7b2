/*
 * Configures SimpleIabHandler for one external store app: its store key, its billing service bind
 * action and the fixed package that must host that service.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.Context;

public class CafeBazaarIabHandler extends SimpleIabHandler {

    @Override
    public String getStoreName() {
        return "CafeBazaar";
    }

    @Override
    public String getServiceAction() {
        return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context ctx) {
        return "com.farsitel.bazaar";
    }
}
