/*
 * Mutable holder for a banner result: adm, deal, placementId, width, height, instl and
 * pricing_cpm. Plain getters and setters expose the fields with no validation, so unset fields
 * read as null, 0 or 0.0.
 */
package agency.deema.sdk.models;

public class SuccessBannerResponse {
    private String adm;
    private String deal;
    private int height;
    private int instl;
    private int placementId;
    /**
     * pricing_cpm is the only floating-point field, and its accessors keep the underscore in their
     * names.
     */
    private double pricing_cpm;
    private int width;


    public String getAdm() {
        return adm;
    }

    public String getDeal() {
        return deal;
    }

    public int getHeight() {
        return height;
    }

    public int getInstl() {
        return instl;
    }

    public int getPlacementId() {
        return placementId;
    }

    public double getPricing_cpm() {
        return pricing_cpm;
    }

    public int getWidth() {
        return width;
    }

    public void setAdm(String paramAdm) {
        this.adm = paramAdm;
    }

    public void setDeal(String paramDeal) {
        this.deal = paramDeal;
    }

    public void setHeight(int paramHeight) {
        this.height = paramHeight;
    }

    /**
     * instl is an int with no range check, so any value passed in is stored.
     */
    public void setInstl(int paramInstl) {
        this.instl = paramInstl;
    }

    public void setPlacementId(int paramPlacementId) {
        this.placementId = paramPlacementId;
    }

    public void setPricing_cpm(double paramPricing_cpm) {
        this.pricing_cpm = paramPricing_cpm;
    }

    public void setWidth(int paramWidth) {
        this.width = paramWidth;
    }

}
