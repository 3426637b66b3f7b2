/*
 * Loads an ad for a zone by trying its networks in list order, one at a time. It moves on when a
 * network fails or its time-out fires, until one fills or the list runs out. A LoadAdRequest holds
 * a run's index and done flag. Each attempt gets a callback and a main-looper timer bound to its
 * index, and both check that index, so a late answer cannot touch a run that has moved on. A zone
 * id stays in loadingZoneIds until setDone ends its run, so a second load of that zone is refused
 * meanwhile.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import android.view.View;

import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.core.data.FenteNexNativeBannerAd;
import co.fentenex.game.ad.request.AdLogStatus;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.event.AdAnalyticsEvent;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.calnovik.game.core.response.ad.AdZoneResponse;
import co.calnovik.game.core.response.ad.ZoneProviderInfo;

import java.util.HashSet;
import java.util.Set;

public class AdLoader {
	private static final String logTag = "AdLoader";
	/**
	 * Zone ids with a run in flight; markLoading adds them and setDone removes them.
	 */
	private Set<String> loadingZoneIds;
	private AdProviderManager providerManager;
	private AnalyticsManager analyticsManager;

	AdLoader(AdProviderManager providerManager) {
		LogHelper.debug(logTag, "Making new ad loader.");
		this.providerManager = providerManager;
		this.loadingZoneIds = new HashSet<String>();
		analyticsManager = FenteNex.getManager().getAnalyticsManager();
	}

	/**
	 * Code -100 ends the whole run at once with onNoNetwork and sends no analytics event, since
	 * setDone gets track false; any other code moves the waterfall on. When setDone returns false,
	 * another path already ended the run, so the caller's callback fires at most once.
	 */
	private void handleLoadError(final int errorCode, final LoadAdRequest request) {
		// -100 means the provider had no network
		if (errorCode == -100) {
			if (request.setDone(false, false)) {
				request.getCallback().onNoNetwork();
			}
		} else {
			this.tryNextProvider(request);
		}
	}

	/**
	 * Advances to the next network, or ends the run when none is left. Example: with three
	 * providers, a failure at index 2 finds incrementIndex false (2 is not below 2), so the run
	 * ends with a NotAvailable log and onNoAdAvailable. A null current entry also ends the run,
	 * which covers a zone with a null or empty provider list.
	 */
	private void tryNextProvider(final LoadAdRequest request) {
		if (request.getCurrentProviderInfo() != null && request.incrementIndex()) {
			this.loadCurrentProvider(request);
		} else if (request.setDone(false, true)) {
			this.logNotAvailable(request.getZoneId());
			request.getCallback().onNoAdAvailable();
		}
	}

	private void logTimeOut(String zoneId, String adProvider) {
		AdLogHelper.log(zoneId, adProvider, null, AdLogStatus.TimeOut, null);
	}

	final void logError(String zoneId, String adProvider, String message) {
		AdLogHelper.log(zoneId, adProvider, null, AdLogStatus.Error, message);
	}

	/**
	 * Synchronized so two loads of one zone racing here cannot both see the id as new; returns
	 * false when the zone already has a run.
	 */
	private synchronized boolean markLoading(String zoneId) {
		return this.loadingZoneIds.add(zoneId);
	}

	private void loadCurrentProvider(final LoadAdRequest request) {
		final ZoneProviderInfo providerInfo = request.getCurrentProviderInfo();

		if (providerInfo == null) {
			this.tryNextProvider(request);
			return;
		}

		LogHelper.debug(logTag, "Trying ad zone: " + providerInfo.getProvider());
		// The timer captures the current index now, before any answer can advance it.
		final LoadTimeoutTask loadTimeoutTask = new LoadTimeoutTask(this, providerInfo, request);
		final Handler handler = new Handler(Looper.getMainLooper());
		// A timeOut of zero or less posts no timer, so that network can hold the run until it
		// answers.
		if (providerInfo.getTimeOut() > 0) {
			handler.postDelayed(loadTimeoutTask, providerInfo.getTimeOut());
		}

		final String zoneType = request.getZoneInfo().getType();
		// Each callback keeps this index so it can later tell whether the run is still on its
		// network.
		final int providerIndex = request.getIndex();
		// Zone types other than the four named here start no network load.
		if (request.getZoneInfo().getType().equals("Banner")) {
			this.providerManager.loadBanner(request.getContext(), zoneType, providerInfo, new BannerLoadCallback(this, request, providerIndex, handler, loadTimeoutTask, providerInfo));
		} else if (request.getZoneInfo().getType().equals("Interstitial") || request.getZoneInfo().getType().equals("RewardedVideo")) {
			this.providerManager.loadAd(request.getContext(), zoneType, providerInfo, new InterstitialLoadCallback(this, request, providerIndex, handler, loadTimeoutTask, providerInfo));
		} else if (request.getZoneInfo().getType().equals("NativeBanner")) {
			this.providerManager.loadNativeBanner(request.getContext(), providerInfo, new NativeBannerLoadCallback(this, request, providerIndex, handler, loadTimeoutTask, providerInfo));
		}
	}

	private void logNotAvailable(String zoneId) {
		AdLogHelper.log(zoneId, null, null, AdLogStatus.NotAvailable, null);
	}

	final void logLoaded(String zoneId, String adProvider, String adToken) {
		AdLogHelper.log(zoneId, adProvider, adToken, AdLogStatus.Loaded, null);
	}

	/**
	 * Only interstitial and rewarded-video zones pass (error 100 otherwise). The check comes
	 * before markLoading, so a rejected call holds no zone; a zone already in flight gets error 2.
	 */
	public void loadAd(Activity activity, AdZoneResponse zoneInfo, String zoneId, AbrRequestAdCallback callback) {
		if (!zoneInfo.getType().equals("Interstitial") && !zoneInfo.getType().equals("RewardedVideo")) {
			callback.onError(100, "This zone is not interstitial or rewarded video!");
			return;
		}

		if (this.markLoading(zoneId)) {
			this.loadCurrentProvider(new LoadAdRequest(activity, callback, zoneInfo, zoneId));
			return;
		}
		LogHelper.warn(logTag, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
		callback.onError(2, "This zone is already being loaded!");
	}

	/**
	 * Banner and native loads skip the zone-type check; a zone already in flight gets onError(2).
	 */
	public void loadBanner(Activity activity, AdZoneResponse zoneInfo, String zoneId, BannerViewListener listener) {
		if (this.markLoading(zoneId)) {
			this.loadCurrentProvider(new LoadAdRequest(activity, listener, zoneInfo, zoneId));
			return;
		}
		LogHelper.warn(logTag, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
		listener.onError(2);
	}

	public void loadNativeBanner(Activity activity, AdZoneResponse zoneInfo, String zoneId, NativeBannerRequestCallback callback) {
		if (this.markLoading(zoneId)) {
			this.loadCurrentProvider(new LoadAdRequest(activity, callback, zoneInfo, zoneId));
			return;
		}
		LogHelper.warn(logTag, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
		callback.onError(2);
	}

	/**
	 * State of one waterfall run: the caller's callback, the zone, the current provider index and
	 * whether the run has ended. It is an inner class so that setDone can clear the loader's
	 * loadingZoneIds and reach its analytics manager.
	 */
	protected class LoadAdRequest {
		private AdCallback callback;
		private Activity context;
		private AdZoneResponse zoneInfo;
		private int index;
		private boolean done;
		private final String zoneId;

		LoadAdRequest(Activity context, AdCallback callback, AdZoneResponse zoneInfo, String zoneId) {
			this.index = 0;
			this.done = false;
			this.context = context;
			this.callback = callback;
			this.zoneInfo = zoneInfo;
			this.zoneId = zoneId;
		}

		AdCallback getCallback() {
			return this.callback;
		}

		Activity getContext() {
			return this.context;
		}

		ZoneProviderInfo getCurrentProviderInfo() {
			return (this.zoneInfo.getProviders() == null || this.index >= this.zoneInfo.getProviders().size()) ? null : this.zoneInfo.getProviders().get(this.index);
		}

		public int getIndex() {
			return index;
		}

		public String getZoneId() {
			return zoneId;
		}

		AdZoneResponse getZoneInfo() {
			return this.zoneInfo;
		}

		/**
		 * Never moves past the last entry and returns false there, which callers read as the list
		 * being exhausted. Callers check getCurrentProviderInfo first, so the list is non-null
		 * here.
		 */
		boolean incrementIndex() {
			if (this.index < this.zoneInfo.getProviders().size() - 1) {
				++this.index;
				return true;
			}
			return false;
		}

		public boolean isCurrent(int index) {
			return this.getIndex() == index;
		}

		boolean isDone() {
			synchronized(this) {
				return this.done;
			}
		}

		// Marks the request finished once; returns false if it was already finished.
		boolean setDone(boolean loaded, boolean track) {
			synchronized(this) {
				if (this.isDone()) {
					return false;
				}
				this.done = true;
				// The zone is freed here on every way a run ends, so the next load of that zone
				// can start.
				loadingZoneIds.remove(this.zoneId);
				// loaded picks the loaded or not-available event name. track decides whether an
				// analytics event is sent at all.
				if (track) {
					String event = loaded ? "abr_load_ad" : "abr_not_available_ad";
					// The event names the provider at the current index, which after an exhausted
					// waterfall is the last one tried, and none for a zone without providers.
					ZoneProviderInfo providerInfo = this.getCurrentProviderInfo();
					AdAnalyticsEvent adEvent = new AdAnalyticsEvent(event, this.zoneInfo.getType(), this.zoneId, providerInfo == null ? null : providerInfo.getProvider());
					analyticsManager.trackEvent(adEvent);
				}
				return true;
			}
		}
	}

	/**
	 * One network's attempt within a waterfall run, with the failures all three kinds of load
	 * share. Every answer first stops the attempt's timer; an answer that comes after the run has
	 * moved past this network (its time-out fired) or has ended is dropped.
	 */
	private abstract static class ProviderAttempt {
		final AdLoader loader;
		final LoadAdRequest request;
		final int providerIndex;
		final Handler handler;
		final LoadTimeoutTask timeoutTask;
		final ZoneProviderInfo providerInfo;

		ProviderAttempt(AdLoader loader, LoadAdRequest request, int providerIndex, Handler handler, LoadTimeoutTask timeoutTask, ZoneProviderInfo providerInfo) {
			this.loader = loader;
			this.request = request;
			this.providerIndex = providerIndex;
			this.handler = handler;
			this.timeoutTask = timeoutTask;
			this.providerInfo = providerInfo;
		}

		/**
		 * True while this attempt may still decide the run.
		 */
		final boolean settle() {
			// Cancels the timer whether or not the answer still counts, so it cannot fire after
			// the network has replied.
			handler.removeCallbacks(timeoutTask);
			return !request.isDone() && request.isCurrent(providerIndex);
		}

		/**
		 * Ends the run with this network's ad and logs it as loaded; false if another path ended
		 * the run first.
		 */
		final boolean succeed(String adToken) {
			// settle runs first so the timer is cancelled even when the run is already over;
			// setDone(true, true) sends the load analytics event.
			if (!settle() || !request.setDone(true, true)) {
				return false;
			}
			loader.logLoaded(request.getZoneId(), providerInfo.getProvider(), adToken);
			return true;
		}

		/**
		 * Logs the network's error and moves on: to the next network, or, for no network (-100), to
		 * the end of the run.
		 */
		final void fail(int errorCode, String message) {
			// A stale answer is dropped without logging its error.
			if (!settle()) {
				return;
			}
			loader.logError(request.getZoneId(), providerInfo.getProvider(), message);
			loader.handleLoadError(errorCode, request);
		}

		/**
		 * These three public methods also serve as the banner and native-banner callbacks' failure
		 * methods for the subclasses. onNoAdAvailable uses code 0, so it advances to the next
		 * network like any error.
		 */
		public void onError(int errorCode) {
			fail(errorCode, "error code: " + errorCode);
		}

		public void onNoAdAvailable() {
			fail(0, "no ad available");
		}

		public void onNoNetwork() {
			fail(-100, "no network");
		}
	}

	private static final class InterstitialLoadCallback extends ProviderAttempt implements AdRequestCallback {
		InterstitialLoadCallback(AdLoader loader, LoadAdRequest request, int providerIndex, Handler handler, LoadTimeoutTask timeoutTask, ZoneProviderInfo providerInfo) {
			super(loader, request, providerIndex, handler, timeoutTask, providerInfo);
		}

		@Override
		public void onSuccess(RequestAdResult result) {
			// The network's provider id goes into the Loaded log as the ad token and into the item
			// built for the game.
			if (succeed(result.getProviderId())) {
				FenteNexAdItem item = AdItemManager.createItem(providerInfo, request.getZoneInfo(), result, request.getZoneId());
				((AbrRequestAdCallback) request.getCallback()).onAdReady(item);
			}
		}

		@Override
		public void onFailed(int errorCode) {
			onError(errorCode);
		}
	}

	private static final class BannerLoadCallback extends ProviderAttempt implements BannerRequestCallback {
		BannerLoadCallback(AdLoader loader, LoadAdRequest request, int providerIndex, Handler handler, LoadTimeoutTask timeoutTask, ZoneProviderInfo providerInfo) {
			super(loader, request, providerIndex, handler, timeoutTask, providerInfo);
		}

		@Override
		public void onSuccess(View view) {
			// Banners and native banners log no ad token.
			if (succeed(null)) {
				((BannerViewListener) request.getCallback()).onRequestFilled(view);
			}
		}
	}

	private static final class NativeBannerLoadCallback extends ProviderAttempt implements NativeBannerRequestCallback {
		NativeBannerLoadCallback(AdLoader loader, LoadAdRequest request, int providerIndex, Handler handler, LoadTimeoutTask timeoutTask, ZoneProviderInfo providerInfo) {
			super(loader, request, providerIndex, handler, timeoutTask, providerInfo);
		}

		@Override
		public void onSuccess(FenteNexNativeBannerAd ad) {
			if (succeed(null)) {
				((NativeBannerRequestCallback) request.getCallback()).onSuccess(ad);
			}
		}
	}

	/**
	 * Fires when a network has not answered within its zone entry's timeOut (ms): logs the
	 * time-out and moves the run to the next network, unless the run has moved on or ended.
	 */
	private static final class LoadTimeoutTask implements Runnable {
		private final AdLoader loader;
		private final ZoneProviderInfo providerInfo;
		private final LoadAdRequest request;
		private final int providerIndex;

		LoadTimeoutTask(AdLoader loader, ZoneProviderInfo providerInfo, LoadAdRequest request) {
			this.loader = loader;
			this.providerInfo = providerInfo;
			this.request = request;
			// Fixed at construction, matching the index the attempt's callback keeps.
			this.providerIndex = request.getIndex();
		}

		@Override
		public void run() {
			// Example: if network 0 failed and the run moved to index 1 before this timer was
			// removed, isCurrent(0) is false and the task does nothing.
			if (request.isDone() || !request.isCurrent(providerIndex)) {
				return;
			}
			loader.logTimeOut(request.getZoneId(), providerInfo.getProvider());
			// Advancing the index here makes any later answer from the timed-out network fail its
			// isCurrent check.
			loader.tryNextProvider(request);
		}
	}
}
