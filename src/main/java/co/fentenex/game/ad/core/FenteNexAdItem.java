/*
 * A loaded ad handed to the game: it keeps the zone, the network's zone entry and the network's
 * load result, and is shown through show(). The consumed flag can only be set from the core
 * package, where the show relay sets it when the ad opens or closes.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.response.ad.AdZoneResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

public class FenteNexAdItem implements NoProguard {
	private final AdZoneResponse zoneResponse;
	private final ZoneProviderInfo providerInfo;
	private final RequestAdResult requestResult;
	private String zoneId;
	private boolean consumed = false;

	FenteNexAdItem(ZoneProviderInfo providerInfo, AdZoneResponse zoneResponse, RequestAdResult requestResult, String zoneId) {
		this.zoneResponse = zoneResponse;
		this.providerInfo = providerInfo;
		this.requestResult = requestResult;
		this.zoneId = zoneId;
	}

	/**
	 * Example: provider "alpha" with provider id "17" gives "alpha:17"; null when there is no
	 * provider entry.
	 */
	public String getKey() {
		if(providerInfo == null)
			return null;
		return this.getProviderName() + ":" + this.getProviderId();
	}

	public void show(Activity activity, AbrShowAdCallback showAdCallback) {
		FenteNexAd.showAd(activity, this, showAdCallback);
	}

	public String getProviderName() {
		return providerInfo.getProvider();
	}
	public String getProviderId() {
		return this.requestResult.getProviderId();
	}
	public ZoneProviderInfo getProviderInfo() {
		return providerInfo;
	}
	public RequestAdResult getRequestResult() {
		return requestResult;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getType() {
		return zoneResponse.getType();
	}

	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * Only ever set to true; nothing here clears it.
	 */
	void markConsumed() { this.consumed = true; }
}
