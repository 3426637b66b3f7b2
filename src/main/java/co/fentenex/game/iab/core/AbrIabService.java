/*
 * Ties the IabManager's lifetime to this service: onCreate obtains it from the application context
 * through getOrCreate, onBind hands that same field to each accepted bind request, and onDestroy
 * disconnects it. The Android lifecycle runs onCreate before onBind, so the field is set by the
 * time it is returned.
 */
package co.fentenex.game.iab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.calnovik.game.core.helper.LogHelper;

/**
 * Bound service that returns the shared IabManager as its binder, but only to intents whose action
 * is exactly co.fentenex.game.iab.service.action.BIND.
 */
public class AbrIabService extends Service {
    private IabManager iabManager;

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.debug("AbrIabService", "Binding to FenteNex iab service.");
        if (intent == null ||
                TextUtils.isEmpty(intent.getAction())) {
            LogHelper.error("AbrIabService", "Binding failed because action is empty.");
            return null;
        }

        // The comparison is exact and case-sensitive, so any other action string is refused with a
        // null binder.
        if (!intent.getAction().equals("co.fentenex.game.iab.service.action.BIND")) {
            LogHelper.error("AbrIabService", "Binding failed because action is invalid, action : " + intent.getAction());
            return null;
        }

        return iabManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iabManager = IabManager.getOrCreate(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabManager != null) {
            iabManager.disconnect();
        }
    }
}
