// Stand-in for the MoPub SDK (com.mopub.mobileads): the one listener of rewarded video events, with
// the SDK's obfuscated method names: c(unit) loaded, a(unit, error) load failed, d(unit) started,
// b(unit, error) playback failed, b(unit) closed, a(unit) clicked (never sent here).
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

public interface MoPubRewardedVideoListener {
    void a(String adUnitId);

    void a(String adUnitId, MoPubErrorCode errorCode);

    void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward);

    void b(String adUnitId);

    void b(String adUnitId, MoPubErrorCode errorCode);

    void c(String adUnitId);

    void d(String adUnitId);
}
