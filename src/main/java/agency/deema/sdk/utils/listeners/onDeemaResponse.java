package agency.deema.sdk.utils.listeners;

import org.json.JSONObject;

/**
 * Result of one ad server call made by HttpTools.
 */
public interface onDeemaResponse {
    void onSuccess(JSONObject jsonObject);

    void onError(String error);
}
