package agency.deema.sdk.utils.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Picks the media file to download from a VAST ad's MediaFile elements.
 */
public class DefaultMediaPicker {

    /** MIME types the platform's video player plays. */
    private static final String PLAYABLE_TYPES = "video/mp4|video/3gpp|video/webm";

    private final long screenArea;

    public DefaultMediaPicker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenArea = (long) metrics.widthPixels * metrics.heightPixels;
    }

    /**
     * The URL of the playable, progressively delivered file whose size is nearest the screen's, or
     * null when there is none.
     */
    public String pickVideo(List<Element> mediaFiles) {
        String picked = null;
        long nearest = Long.MAX_VALUE;
        for (Element mediaFile : mediaFiles) {
            String url = mediaFile.getTextContent().trim();
            if (url.isEmpty() || !mediaFile.getAttribute("type").matches(PLAYABLE_TYPES)
                    || mediaFile.getAttribute("delivery").equals("streaming")) {
                continue;
            }
            long distance = Math.abs(size(mediaFile.getAttribute("width")) * size(mediaFile.getAttribute("height")) - screenArea);
            if (distance < nearest) {
                nearest = distance;
                picked = url;
            }
        }
        return picked;
    }

    private static long size(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
