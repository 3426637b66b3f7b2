/*
 * Outcome of a banner ad request: the parsed response, or an error message.
 */
package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SuccessBannerResponse;

public interface onRequestBanner {
    void onSuccess(SuccessBannerResponse successBannerResponse);

    void onError(String message);
}
