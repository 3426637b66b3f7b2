// Stand-in for the Chartboost SDK (com.chartboost.sdk): start, caching and showing by location. A
// location caches or is refused as its name says (standin.adnetwork.Script); a cached ad is shown
// once. Events go to the delegate: the start (didInitialize) once the SDK has been created.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.adnetwork.Script;

public final class Chartboost {
    private static ChartboostDelegate delegate;
    private static boolean started;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = true;
    }

    /**
     * Ignored here, so nothing is logged at any level.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * Ignored here, so nothing is cached again after a show; the real SDK, with auto-caching on,
     * caches the next ad itself.
     */
    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void onCreate(Activity activity) {
        if (started) {
            Script.later(() -> delegate.didInitialize());
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static synchronized boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static synchronized boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        cache(location, interstitials, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, rewardedVideos, true);
    }

    public static void showInterstitial(String location) {
        show(location, interstitials, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, rewardedVideos, true);
    }

    private static void cache(final String location, final Set<String> cached, final boolean rewarded) {
        Script.load(location, new Script.LoadOutcome() {
            @Override
            public void fill() {
                synchronized (Chartboost.class) {
                    cached.add(location);
                }
                if (rewarded) {
                    delegate.didCacheRewardedVideo(location);
                } else {
                    delegate.didCacheInterstitial(location);
                }
            }

            @Override
            public void noFill() {
                failed(CBError.CBImpressionError.NO_AD_FOUND);
            }

            @Override
            public void noNetwork() {
                failed(CBError.CBImpressionError.INTERNET_UNAVAILABLE);
            }

            @Override
            public void error(String message) {
                failed(CBError.CBImpressionError.INTERNAL);
            }

            private void failed(CBError.CBImpressionError error) {
                if (rewarded) {
                    delegate.didFailToLoadRewardedVideo(location, error);
                } else {
                    delegate.didFailToLoadInterstitial(location, error);
                }
            }
        });
    }

    /** Plays a cached ad: displayed, then (a rewarded video run to the end) completed, closed, dismissed. */
    private static void show(final String location, Set<String> cached, final boolean rewarded) {
        synchronized (Chartboost.class) {
            if (!cached.remove(location)) {
                return;
            }
        }
        Script.show(location, new Script.ShowOutcome() {
            @Override
            public void opened() {
                if (rewarded) {
                    delegate.didDisplayRewardedVideo(location);
                } else {
                    delegate.didDisplayInterstitial(location);
                }
            }

            @Override
            public void closed(boolean completed) {
                if (rewarded) {
                    if (completed) {
                        // The reward is always 10 here; the real SDK passes the reward amount
                        // configured for the location.
                        delegate.didCompleteRewardedVideo(location, 10);
                    }
                    delegate.didCloseRewardedVideo(location);
                    delegate.didDismissRewardedVideo(location);
                } else {
                    delegate.didCloseInterstitial(location);
                    delegate.didDismissInterstitial(location);
                }
            }

            @Override
            public void failed(String message) {
                closed(false);
            }
        });
    }
}
