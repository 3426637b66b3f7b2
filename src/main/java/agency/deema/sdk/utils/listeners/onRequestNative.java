/*
 * Outcome of a native ad request: the parsed response, or an error message.
 */
package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SuccessNativeResponse;

public interface onRequestNative {
    void onSuccess(SuccessNativeResponse successNativeResponse);

    void onError(String message);
}
