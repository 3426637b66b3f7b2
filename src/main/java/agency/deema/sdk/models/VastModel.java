package agency.deema.sdk.models;

import java.io.Serializable;

/**
 * A parsed VAST ad. It is cached to a file and passed to the player in an intent.
 */
public class VastModel implements Serializable {

    private String pickedMediaFileURL;

    public String getPickedMediaFileURL() {
        return pickedMediaFileURL;
    }

    public void setPickedMediaFileURL(String pickedMediaFileURL) {
        this.pickedMediaFileURL = pickedMediaFileURL;
    }
}
