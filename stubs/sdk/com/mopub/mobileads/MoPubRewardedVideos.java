// Stand-in for the MoPub SDK (com.mopub.mobileads): rewarded videos by ad unit, loaded and shown
// once as the unit id says (standin.adnetwork.Script), reported to the one listener set last.
package com.mopub.mobileads;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.adnetwork.Script;

public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * The mediation settings are ignored here.
     */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... settings) {
        MoPubErrorCode.load(adUnitId, () -> {
            synchronized (MoPubRewardedVideos.class) {
                loaded.add(adUnitId);
            }
            listener.c(adUnitId);
        }, error -> listener.a(adUnitId, error));
    }

    public static synchronized boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        synchronized (MoPubRewardedVideos.class) {
            if (!loaded.remove(adUnitId)) {
                return;
            }
        }
        Script.show(adUnitId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.d(adUnitId);
            }

            @Override
            public void closed(boolean completed) {
                if (completed) {
                    // The reward is fixed here at 10 coins for every unit, where the SDK takes it
                    // from the ad unit's server-side setup.
                    listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 10));
                }
                listener.b(adUnitId);
            }

            @Override
            public void failed(String message) {
                listener.b(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        });
    }
}
