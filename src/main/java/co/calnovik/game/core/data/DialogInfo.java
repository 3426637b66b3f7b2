/*
 * Dialog content read by Gson from the title, text and image keys. There are no setters, so a
 * missing key leaves its field null. It is Serializable, so it can be put into a Bundle.
 */
package co.calnovik.game.core.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialogInfo implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("image")
    private String image;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
