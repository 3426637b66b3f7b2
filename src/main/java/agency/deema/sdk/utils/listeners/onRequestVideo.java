/*
 * Outcome of a video ad request: the parsed response, or an error message.
 */
package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SuccessVideoResponse;

public interface onRequestVideo {
    void onSuccess(SuccessVideoResponse successVideoResponse);

    void onError(String message);
}
