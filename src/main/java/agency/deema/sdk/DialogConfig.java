/*
 * Plain holder for a dialog's title, description and two button labels, filled by
 * BuilderVideo.setDialogConfig; it is Serializable so it can pass through Java serialization.
 */
package agency.deema.sdk;

import java.io.Serializable;

/**
 * No field is required; each one stays null until its setter runs.
 */
public class DialogConfig implements Serializable {

    private String title;
    private String description;
    private String okButtonText;
    private String cancelButtonText;



    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getDescription() {
        return description;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getTitle() {
        return title;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
