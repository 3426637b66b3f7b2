/*
 * Parsed reply to a SKU details request: the ErrorResponse fields plus the SkuDetailResponse
 * entries read from the JSON key list.
 */
package co.fentenex.game.directiab.response;

import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuDetailListResponse extends ErrorResponse {

    /**
     * Null when the reply has no list key, as there is no default.
     */
    @SerializedName("list")
    private List<SkuDetailResponse> list;

    public List<SkuDetailResponse> getList() {
        return list;
    }

    public void setList(List<SkuDetailResponse> list) {
        this.list = list;
    }
}
