package agency.deema.sdk.models;

import java.io.Serializable;

/**
 * A companion (end card) resource. creativeType is the static resource's MIME type such as
 * "image/png", or "html" / "iframe" for those resources.
 */
public class VastResource implements Serializable {

    private String creativeType;

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }
}
