/*
 * Loads an IAB config from the string resource AbrIabConfig, stored as Base64 of UTF-8 JSON, and
 * answers SKU-mapping, SKU-detail and flag queries from it. If the resource is missing or fails to
 * decode or parse, iabConfig stays null and every method falls back. SKU methods then return their
 * input unchanged, the flags return false, and SKU details come only from the remote runtime
 * config. The remote config from the FenteNex config manager takes priority over the local one for
 * SKU details but not for mappings or flags.
 */
package co.fentenex.game.iab.helper;

import android.content.Context;
import android.util.Base64;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.iab.IabConfigResponse;
import co.fentenex.game.directiab.response.SkuDetailResponse;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigHelper {
    /**
     * Stays null when the resource is absent or cannot be decoded; every method below checks for
     * that before use.
     */
    private IabConfigResponse iabConfig;

    public ConfigHelper(Context context) {
        String configText = ResourceHelper.getString(context, "AbrIabConfig");
        if (configText == null) {
            LogHelper.warn("IABConfigHelper", "AbrIabConfig is not available");
            return;
        }

        String json = null;
        try {
            // Invalid Base64 throws here and is caught below. json is then still null, so the "Bad
            // json" log prints null.
            byte[] configBytes = Base64.decode(configText, Base64.DEFAULT);
            json = new String(configBytes, Charset.forName("UTF-8"));
            LogHelper.debug("IABConfigHelper", json);
            // A Gson syntax error is caught by the same handler, leaving iabConfig null rather
            // than failing construction.
            iabConfig = JsonHelper.getGson().fromJson(json, IabConfigResponse.class);
        } catch (Exception e) {
            LogHelper.debug("IABConfigHelper", "convertToConfig: Failed to convert from json!", e);
            LogHelper.debug("IABConfigHelper", "Bad json: " + json);
        }
    }

    /**
     * Uses the remote list only when it exists and is non-empty; otherwise it uses the local list.
     * It returns an empty list rather than null, so callers can iterate without a check.
     */
    private List<SkuDetailResponse> getSkuDetailList() {
        GeneralResponse fenteNexData = FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig();
        if (fenteNexData != null && fenteNexData.getIabConfig() != null) {
            List<SkuDetailResponse> remoteSkuDetails = fenteNexData.getIabConfig().getSkuDetailList();
            if (remoteSkuDetails != null && !remoteSkuDetails.isEmpty())
                return remoteSkuDetails;
        }
        // no local config to fall back on
        if (iabConfig == null || iabConfig.getSkuDetailList() == null)
            return new ArrayList<>();
        return iabConfig.getSkuDetailList();
    }

    /**
     * Reverse lookup: it scans for an entry whose value equals sku and returns that entry's key.
     * With {"a":"b"}, "b" gives "a" and "c" gives "c". If several keys share a value, the map's
     * iteration order decides which key is returned.
     */
    public String unmapSku(String sku) {
        if (iabConfig == null)
            return sku;

        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        if (skuMapping == null)
            return sku;

        for (Map.Entry<String, String> entry : skuMapping.entrySet()) {
            if (sku.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return sku;
    }

    /**
     * Always returns a new list in input order. An unmapped SKU, or one mapped to null, is kept as
     * is, so ["a","x"] with {"a":"b"} gives ["b","x"].
     */
    public ArrayList<String> mapSkus(List<String> skus) {
        if (iabConfig == null)
            return new ArrayList<>(skus);

        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        if (skuMapping == null)
            return new ArrayList<>(skus);

        ArrayList<String> mappedSkus = new ArrayList<>();
        for (String sku : skus) {
            if (skuMapping.get(sku) != null)
                sku = skuMapping.get(sku);
            mappedSkus.add(sku);
        }
        return mappedSkus;
    }

    /**
     * Keeps the source list's order and any duplicates, matching on exact productId. An empty set
     * yields an empty list.
     */
    public List<SkuDetailResponse> filterSkuDetails(Set<String> skuSet) {
        List<SkuDetailResponse> skuDetails = new ArrayList<>();
        for (SkuDetailResponse skuDetail : getSkuDetailList()) {
            if (skuSet.contains(skuDetail.getProductId()))
                skuDetails.add(skuDetail);
        }
        return skuDetails;
    }

    /**
     * IabCycleHelper reads this to decide whether to rewrite prices into the shortened "N T" form.
     */
    public boolean isFixPrice() {
        return iabConfig != null && iabConfig.isFixPrice();
    }

    public String mapSku(String sku) {
        if (iabConfig == null)
            return sku;

        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        // containsKey rather than a null check, so a key present with a null value returns null
        // here, whereas mapSkus keeps the original SKU.
        if (skuMapping != null && skuMapping.containsKey(sku))
            sku = skuMapping.get(sku);
        return sku;
    }

    public boolean isIgnoreStoreError() {
        return iabConfig != null && iabConfig.isIgnoreStoreError();
    }
}
