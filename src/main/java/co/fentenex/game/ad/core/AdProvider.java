/*
 * Base class each ad network adapter extends: loads arrive through loadAd, loadBanner or
 * loadNativeBanner with a zone's provider entry and a callback, and showAd later displays a loaded
 * item. The network's server response is stored through applyProviderResponse, which routes
 * through the overridable setProviderResponse. Subclasses read it back with getProviderResponse.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.NoProguardName;
import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.calnovik.game.core.response.ad.AdProviderResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

public abstract class AdProvider implements NoProguardName {
	private AdProviderResponse providerResponse;

	protected AdProviderResponse getProviderResponse() {
		return this.providerResponse;
	}

	public abstract void showAd(Activity activity, FenteNexAdItem ad, ShowAdCallback showAdCallback);

	public abstract void initialize(Activity activity, AdProviderResponse adProviderResponse);

	/**
	 * Networks without native banners keep this default, which fails at once with code 0; AdLoader
	 * treats that as an ordinary error and tries the next network.
	 */
	public void loadNativeBanner(Activity activity, ZoneProviderInfo zoneProviderInfo, NativeBannerRequestCallback nativeBannerRequestCallback) {
		nativeBannerRequestCallback.onError(0);
	}

	public abstract void loadAd(Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, AdRequestCallback adRequestCallback);

	public abstract void loadBanner(Activity activity, String adType, ZoneProviderInfo zoneProviderInfo, BannerRequestCallback bannerRequestCallback);

	protected void setProviderResponse(AdProviderResponse adProviderResponse) {
		this.providerResponse = adProviderResponse;
	}

	public void applyProviderResponse(AdProviderResponse providerResponse) {
		this.setProviderResponse(providerResponse);
	}

	public abstract boolean isAvailable();
}
