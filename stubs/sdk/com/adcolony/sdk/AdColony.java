// Stand-in for the AdColony SDK (com.adcolony.sdk): configuration with the app's zones, the reward
// listener, and interstitial requests, filled or refused as the zone id says
// (standin.adnetwork.Script). A zone not configured is refused.
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.adnetwork.Script;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    static AdColonyRewardListener rewardListener;

    public static synchronized boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        // Always answers true, and the activity and app id go unused, while the real SDK answers
        // false when configuration fails.
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        synchronized (AdColony.class) {
            if (!zones.contains(zoneId)) {
                Script.later(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
                return false;
            }
        }
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }

            @Override
            public void noFill() {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }

            @Override
            public void noNetwork() {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }

            @Override
            public void error(String message) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
