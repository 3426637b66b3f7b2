/*
 * Details of one product as the server sends them: id, title, description, a display price string,
 * a currency code, two numeric amounts and the product type. It is Serializable so it can be
 * serialized inside BuyProductResponse. It also implements the core NoProguard interface.
 */
package co.fentenex.game.directiab.response;

import co.calnovik.game.core.NoProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuDetailResponse implements NoProguard, Serializable {

    @SerializedName("productId")
    private String productId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    /**
     * The JSON key is price_currency_code, while the field and its accessors use price_currency.
     * Gson follows the annotation, so parsing depends on the key as written.
     */
    @SerializedName("price_currency_code")
    private String price_currency;
    /**
     * Read from its own JSON key; nothing here derives one amount from the other. A missing key
     * leaves the primitive at 0.
     */
    @SerializedName("price_amount")
    private long price_amount;
    @SerializedName("type")
    private String type;
    /**
     * Also a primitive long, so an absent value reads as 0, the same as a real zero price.
     */
    @SerializedName("price_amount_micros")
    private long price_amount_micros;

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Accessor names keep the underscores of the field names, so a rename must cover the field,
     * getter and setter together.
     */
    public long getPrice_amount() {
        return price_amount;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getPrice_currency() {
        return price_currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount(long price_amount) {
        this.price_amount = price_amount;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency(String price_currency) {
        this.price_currency = price_currency;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
