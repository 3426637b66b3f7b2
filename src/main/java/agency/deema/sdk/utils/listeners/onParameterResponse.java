package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SendParameter;

/**
 * Result of Parameter: the request values, or the error that stopped them.
 */
public interface onParameterResponse {
    void processFinish(SendParameter sendOpenRtbModel);

    void onError(String error);
}
