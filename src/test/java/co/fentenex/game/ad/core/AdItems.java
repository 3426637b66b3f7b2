package co.fentenex.game.ad.core;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.response.ad.AdZoneResponse;

/**
 * Ad items the public API does not hand out, for the adapters' own error paths.
 */
public final class AdItems {
    private AdItems() {
    }

    /** The same zone, type and network entry, but with a load result no network adapter made. */
    public static FenteNexAdItem withForeignResult(FenteNexAdItem item) {
        AdZoneResponse zone = JsonHelper.getGson().fromJson("{\"type\":\"" + item.getType() + "\"}", AdZoneResponse.class);
        return AdItemManager.createItem(item.getProviderInfo(), zone, RequestAdResult.make(), item.getZoneId());
    }
}
