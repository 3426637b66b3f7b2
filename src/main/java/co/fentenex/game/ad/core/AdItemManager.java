package co.fentenex.game.ad.core;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.response.ad.AdZoneResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

public class AdItemManager {
	private static final String logTag;

	static {
		logTag = "AdItemManager";
	}

	/**
	 * ad must not be null, because its provider name is read for the log message.
	 */
	static FenteNexAdItem createItem(ZoneProviderInfo ad, AdZoneResponse zoneInfo, RequestAdResult requestAd, String abrZoneId){
		LogHelper.debug(logTag, "Making new ad item(zoneId : " + abrZoneId + ", provider: " + ad.getProvider() + ")");
		return new FenteNexAdItem(ad, zoneInfo, requestAd, abrZoneId);
	}
}
