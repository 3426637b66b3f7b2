/*
 * Product details in two forms: parsed by Gson from store JSON, or copied from a SkuDetailResponse
 * or from another SkuDetail. IabCycleHelper rewrites price, currencyCode and priceAmountMicros
 * after parsing. The numeric amount therefore lives in priceAmountMicros, and price is only a
 * display string.
 */
package co.fentenex.game.iab.data;

import co.calnovik.game.core.NoProguard;
import co.fentenex.game.directiab.response.SkuDetailResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuDetail implements NoProguard, Serializable {
    @SerializedName(value = "type")
    private String type;

    /**
     * Display string, not a number. IabCycleHelper may replace it with a shortened "N T" form or
     * strip its comma separators.
     */
    @SerializedName(value = "price")
    private String price;

    @SerializedName(value = "productId")
    private String productId;

    @SerializedName(value = "description")
    private String description;

    /**
     * Amount in millionths of the currency unit. When Gson leaves it at 0, IabCycleHelper derives
     * it from the parsed price, so 50000 becomes 50000000000.
     */
    @SerializedName(value = "price_amount_micros")
    private long priceAmountMicros;

    /**
     * Filled from the JSON key price_currency_code, or from getPrice_currency in the response
     * constructor. IabCycleHelper sets IRR or USD from the price text.
     */
    @SerializedName(value = "price_currency_code")
    private String currencyCode;

    @SerializedName(value = "title")
    private String title;

    /**
     * Gson's fromJson in IabCycleHelper builds instances through this no-argument constructor
     * before filling fields from JSON.
     */
    public SkuDetail() {
    }

    /**
     * Copies every field of other but takes the product id from sku, so one detail can be reused
     * under another product id.
     */
    public SkuDetail(SkuDetail other, String sku) {
        setProductId(sku);
        setTitle(other.getTitle());
        setDescription(other.getDescription());
        setPrice(other.getPrice());
        setType(other.getType());
        setPriceAmountMicros(other.getPriceAmountMicros());
        setCurrencyCode(other.getCurrencyCode());
    }

    /**
     * Builds from a response, passing getPrice_amount_micros unchanged into priceAmountMicros.
     */
    public SkuDetail(SkuDetailResponse response) {
        setProductId(response.getProductId());
        setType(response.getType());
        setTitle(response.getTitle());
        setDescription(response.getDescription());
        setPrice(response.getPrice());
        setPriceAmountMicros(response.getPrice_amount_micros());
        setCurrencyCode(response.getPrice_currency());
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return type;
    }
}
