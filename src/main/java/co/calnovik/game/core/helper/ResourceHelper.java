package co.calnovik.game.core.helper;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK can use resources the game
 * provides.
 */
public class ResourceHelper {

    /**
     * 0 when there is no such resource.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Null when there is no such string.
     */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        if (id == 0) {
            return null;
        }
        return context.getResources().getString(id);
    }
}
