/*
 * Entry point for requesting and showing ads. Requests look up the zone in the ad config and
 * reject a missing config (code 0) or a zone without providers (code 1); the rest go to AdLoader's
 * waterfall. Shows go to the provider manager with a ShowAdRelay, which logs and tracks the events
 * before passing them to the game. Config, analytics, provider manager and loader are fixed in the
 * constructor, and an optional reward callback hears every reward.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.NoProguardName;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrRewardCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.request.AdLogStatus;
import co.calnovik.game.core.analytics.event.AdAnalyticsEvent;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.FenteNexManager;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.ad.AdZoneResponse;

public class FenteNexAdManager implements NoProguardName {
	private static final String logTag = "FenteNexAdManager";
	private ConfigManager configManager;
	private AdProviderManager providerManager;
	private AdLoader adLoader;
	AnalyticsManager analyticsManager;
	AbrRewardCallback rewardCallback;

	/**
	 * Throws if the core manager is missing or has no config manager; the config manager must
	 * exist before the provider manager and loader are built from it.
	 */
	public FenteNexAdManager(Activity activity, FenteNexManager fenteNexManager) {
		if (fenteNexManager == null) {
			throw new RuntimeException("must initialize Mediation before using ad");
		}
		this.configManager = fenteNexManager.getRuntimeInfoManager().getConfigManager();
		this.analyticsManager = fenteNexManager.getAnalyticsManager();
		if (this.configManager == null) {
			throw new RuntimeException("config not found!");
		}
		this.providerManager = new AdProviderManager(activity, configManager);
		this.adLoader = new AdLoader(providerManager);
	}

	/**
	 * Null when there is no ad config, no zones map, or no entry for the id.
	 */
	private AdZoneResponse findZone(String zoneId) {
		AdConfigResponse adConfig = configManager.getConfig().getAdConfig();
		if (adConfig == null || adConfig.getZones() == null)
			return null;
		return adConfig.getZones().get(zoneId);
	}

	private void logReward(String zoneId, String provider, String adToken, String message) {
		AdLogHelper.log(zoneId, provider, adToken, AdLogStatus.Reward, message);
	}


	/**
	 * The completed flag travels as the text "true" or "false" in the log message.
	 */
	private void logClosed(String zoneId, String provider, String adToken, boolean completed) {
		AdLogHelper.log(zoneId, provider, adToken, AdLogStatus.Closed, completed + "");
	}

	public AdProviderManager getProviderManager() {
		return this.providerManager;
	}

	/**
	 * The relay wraps the game's callback and keeps this ad, so logs and events name it whatever
	 * item the network reports.
	 */
	public void showAd(Activity activity, FenteNexAdItem ad, AbrShowAdCallback callback) {
		this.getProviderManager().showAd(activity, ad, new ShowAdRelay(this, callback, ad));
	}

	/**
	 * These zone checks come before AdLoader's own, which can still answer 100 for a wrong zone
	 * type or 2 when the zone is already loading.
	 */
	public void requestAd(Activity activity, String zoneId, AbrRequestAdCallback callback) {
		if (!hasAdConfig()) {
			callback.onError(0, "no ad config found.");
			return;
		}
		AdZoneResponse zoneInfo = findZone(zoneId);
		// Writes the whole ad config as JSON to the debug log on every request.
		LogHelper.debug(logTag, "Loading zone: " + zoneId + " data: " + JsonHelper.getGson().toJson(configManager.getConfig().getAdConfig()));
		LogHelper.debug(logTag, "ZoneInfo: " + JsonHelper.getGson().toJson(zoneInfo));

		if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
			callback.onError(1, "abrZoneId not found.");
			return;
		}

		this.adLoader.loadAd(activity, zoneInfo, zoneId, callback);
	}

	/**
	 * Banner and native banner requests use the same codes, 0 and 1, through onError(int).
	 */
	public void requestBanner(Activity activity, String zoneId, BannerViewListener callback) {
		if (!hasAdConfig()) {
			callback.onError(0);
			return;
		}
		AdZoneResponse zoneInfo = this.findZone(zoneId);
		Log.d(logTag, "ZoneInfo: " + JsonHelper.getGson().toJson(zoneInfo));

		if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
			callback.onError(1);
			return;
		}

		this.adLoader.loadBanner(activity, zoneInfo, zoneId, callback);
	}

	public void requestNativeBanner(Activity activity, String zoneId, NativeBannerRequestCallback callback) {
		if (!hasAdConfig()) {
			callback.onError(0);
			return;
		}

		AdZoneResponse zoneInfo = this.findZone(zoneId);
		Log.d(logTag, "ZoneInfo: " + JsonHelper.getGson().toJson(zoneInfo));

		if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
			callback.onError(1);
			return;
		}

		this.adLoader.loadNativeBanner(activity, zoneInfo, zoneId, callback);
	}

	public void setRewardCallback(AbrRewardCallback rewardCallback) {
		this.rewardCallback = rewardCallback;
	}

	ConfigManager getConfigManager() {return this.configManager;}

	boolean hasAdConfig() {
		return this.configManager.getConfig().getAdConfig() != null;
	}

	/**
	 * Sees a shown ad's events before the game's callback: marks the ad consumed once it opens or
	 * closes, posts the Closed and Reward ad logs, sends the ad analytics events, and hands a
	 * reward to the callback registered with registerRewardCallback too. The network's "completed"
	 * flag reaches the game as onAdClosed(skipped), so skipped is its negation.
	 */
	static final class ShowAdRelay implements ShowAdCallback {
		private final FenteNexAdManager manager;
		private final AbrShowAdCallback callback;
		private final FenteNexAdItem ad;

		ShowAdRelay(FenteNexAdManager manager, AbrShowAdCallback callback, FenteNexAdItem ad) {
			this.manager = manager;
			this.callback = callback;
			this.ad = ad;
		}

		private void track(String event) {
			manager.analyticsManager.trackEvent(new AdAnalyticsEvent(event, ad.getType(), ad.getZoneId(), ad.getProviderName()));
		}

		@Override
		public void onAdOpened() {
			ad.markConsumed();
			track("abr_show_ad");
			callback.onAdOpened();
		}

		@Override
		public void onReward(FenteNexAdItem item, String result) {
			manager.logReward(ad.getZoneId(), ad.getProviderName(), ad.getProviderId(), result);
			track("abr_reward_ad");
			callback.onReward(ad, result);
			// The reward callback is optional and gets the reward after the show callback.
			if (manager.rewardCallback != null) {
				manager.rewardCallback.onRewardReady(ad, result);
			}
		}

		@Override
		public void onAdClosed(FenteNexAdItem item, boolean completed) {
			ad.markConsumed();
			manager.logClosed(ad.getZoneId(), ad.getProviderName(), ad.getProviderId(), completed);
			track("abr_close_ad");
			// Example: a network reporting completed true logs "true" and calls onAdClosed(false).
			callback.onAdClosed(!completed);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			callback.onError(errorCode, errorMessage);
		}
	}
}
