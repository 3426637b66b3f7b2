/*
 * Carries the same result fields as the banner holder except instl, through plain unchecked
 * accessors. It shares no declared base type or interface with the banner holder, so code handling
 * both must treat them separately.
 */
package agency.deema.sdk.models;

public class SuccessNativeResponse {
    private String adm;
    private String deal;
    private int height;
    private int placementId;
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

    public int getPlacementId() {
        return placementId;
    }

    /**
     * Returns 0.0 until setPricing_cpm has been called, since the field has no other initializer.
     */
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
