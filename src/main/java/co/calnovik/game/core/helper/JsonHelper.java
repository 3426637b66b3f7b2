package co.calnovik.game.core.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the SDK parses and writes JSON with. Dates are written in ISO 8601; ISO 8601
 * answers of the server are read as well.
 */
public class JsonHelper {
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

    public static Gson getGson() {
        return gson;
    }
}
