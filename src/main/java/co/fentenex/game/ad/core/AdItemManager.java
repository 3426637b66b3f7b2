package co.fentenex.game.ad.core;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdZoneResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

public class AdItemManager {
	private static final String logTag = "AdItemManager";

	/**
	 * providerInfo must not be null, because its provider name is read for the log message.
	 */
	static FenteNexAdItem createItem(ZoneProviderInfo providerInfo, AdZoneResponse zoneInfo, RequestAdResult requestResult, String abrZoneId){
		LogHelper.debug(logTag, "Making new ad item(zoneId : " + abrZoneId + ", provider: " + providerInfo.getProvider() + ")");
		return new FenteNexAdItem(providerInfo, zoneInfo, requestResult, abrZoneId);
	}
}
