/*
 * Builds the ordered list of store keys that IabHandlerManager tries in turn. The runtime's store
 * name is used as is, except that a GooglePlay build switches to Direct when the user's country is
 * IR. When the config enables direct fallback, Direct is appended last.
 */
package co.fentenex.game.iab.core;

import co.calnovik.game.core.FenteNex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class IabSelector {
    private String getCountry() {
        String country = null;
        Future<String> fut = FenteNex.getManager().getRuntimeInfoManager().getUserCountry();
        if (fut != null) {
            try {
                // Blocks until the country lookup finishes; any exception, or a missing future,
                // falls back to the configured country.
                country = fut.get();
            } catch (Exception ignored) {
            }
        }
        if (country == null) {
            country = FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig().getCountry();
        }
        return country;
    }

    public List<String> getStoreNames() {
        List<String> storeNames = new ArrayList<>();
        String apiName = FenteNex.getManager().getRuntimeInfoManager().getStoreName();
        if (apiName.equals("GooglePlay")) {
            if ("IR".equals(getCountry())) {
                storeNames.add("Direct");
            } else {
                storeNames.add("GooglePlay");
            }
        } else {
            storeNames.add(apiName);
        }
        // Example: runtime store GooglePlay, country DE and fallback on give [GooglePlay, Direct];
        // with country IR they give [Direct, Direct].
        if (FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig().isDirectFallback()) {
            storeNames.add("Direct");
        }
        return storeNames;
    }
}
