package agency.deema.sdk.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A companion (end card) resource. creativeType is the static resource's MIME type such as
 * "image/png", or "html" / "iframe" for those resources; value is the resource's URL or markup.
 */
public class VastResource implements Serializable {

    private String creativeType;
    private String value;
    private final ArrayList<String> creativeViewUrls = new ArrayList<>();

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<String> getCreativeViewUrls() {
        return creativeViewUrls;
    }
}
