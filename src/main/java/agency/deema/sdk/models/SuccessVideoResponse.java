/*
 * Holds a video result and implements Serializable with its own readObject and writeObject.
 * Between them these two methods move all six fields in one fixed order. Neither calls
 * defaultReadObject or defaultWriteObject, so only what these methods write is serialized. A new
 * field must be added to both methods at the same position, or it will be lost or will misalign
 * the stream.
 */
package agency.deema.sdk.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SuccessVideoResponse implements Serializable {
    private String adm;
    private String deal;
    private int placementId;
    private double pricing_cpm;
    private boolean skip;
    private int skipmin;

    /**
     * Reads back in exactly the order writeObject wrote: int, two objects, double, boolean, int.
     * Swapping the adm and deal reads would not fail but would silently swap their values.
     */
    private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
        this.placementId = inputStream.readInt();
        // A null written for adm or deal is read back as null, and the cast accepts it.
        this.adm = (String) inputStream.readObject();
        this.deal = (String) inputStream.readObject();
        this.pricing_cpm = inputStream.readDouble();
        this.skip = inputStream.readBoolean();
        this.skipmin = inputStream.readInt();
    }

    /**
     * The write order here defines the stream layout that readObject depends on.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.writeInt(this.placementId);
        outputStream.writeObject(this.adm);
        outputStream.writeObject(this.deal);
        outputStream.writeDouble(this.pricing_cpm);
        outputStream.writeBoolean(this.skip);
        outputStream.writeInt(this.skipmin);
    }

    public String getAdm() {
        return adm;
    }

    public String getDeal() {
        return deal;
    }

    public int getPlacementId() {
        return placementId;
    }

    public double getPricing_cpm() {
        return pricing_cpm;
    }

    /**
     * The boolean getter is named getSkip rather than isSkip.
     */
    public boolean getSkip() {
        return skip;
    }

    public int getSkipmin() {
        return skipmin;
    }

    public void setAdm(String paramAdm) {
        this.adm = paramAdm;
    }

    public void setDeal(String paramDeal) {
        this.deal = paramDeal;
    }

    public void setPlacementId(int paramPlacementId) {
        this.placementId = paramPlacementId;
    }

    public void setPricing_cpm(double paramPricing_cpm) {
        this.pricing_cpm = paramPricing_cpm;
    }

    public void setSkip(boolean paramSkip) {
        this.skip = paramSkip;
    }

    public void setSkipmin(int paramSkipmin) {
        this.skipmin = paramSkipmin;
    }


}
