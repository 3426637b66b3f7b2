/*
 * Hands out the shared DirectIabManager as the binder to clients that bind with one expected
 * action. Any other bind gets null.
 */
package co.fentenex.game.directiab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.calnovik.game.core.helper.LogHelper;

public class DirectIabService extends Service {

	/**
	 * Created in onCreate, which Android runs before onBind.
	 */
	private DirectIabManager manager;

	@Override
	public IBinder onBind(Intent intent) {

		LogHelper.debug("DirectIabService", "Binding to GameSdk iab service.");

		// A null intent, or an empty or different action, refuses the bind by returning null.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			LogHelper.error("DirectIabService", "Binding failed because action is empty.");
			return null;
		}

		if (!intent.getAction().equals("co.fentenex.game.directiab.InAppBillingService.BIND")) {
			LogHelper.error("DirectIabService", "Binding failed because action is invalid, action : " + intent.getAction());
			return null;
		}

		return manager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = DirectIabManager.getInstance(getApplicationContext());
	}
}
