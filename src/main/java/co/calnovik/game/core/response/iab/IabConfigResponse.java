package co.calnovik.game.core.response.iab;

import co.fentenex.game.directiab.response.SkuDetailResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The game's billing config: SKU details to fall back on, the mapping of game SKUs to store SKUs,
 * and two flags.
 */
public class IabConfigResponse {
    @SerializedName("skuDetailList")
    private List<SkuDetailResponse> skuDetailList;
    @SerializedName("skuMapping")
    private Map<String, String> skuMapping;
    @SerializedName("fixPrice")
    private boolean fixPrice;
    @SerializedName("ignoreStoreError")
    private boolean ignoreStoreError;

    public List<SkuDetailResponse> getSkuDetailList() {
        return skuDetailList;
    }

    public Map<String, String> getSkuMapping() {
        return skuMapping;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }

    public boolean isIgnoreStoreError() {
        return ignoreStoreError;
    }
}
