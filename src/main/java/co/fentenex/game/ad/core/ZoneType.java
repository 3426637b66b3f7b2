/*
 * String constants naming the four ad zone types: interstitial, rewarded video, banner and native
 * banner.
 */
package co.fentenex.game.ad.core;

import co.calnovik.game.core.NoProguard;

public class ZoneType implements NoProguard {
    public static final String INTERSTITIAL = "Interstitial";
    public static final String REWARDED_VIDEO = "RewardedVideo";
    public static final String BANNER = "Banner";
    public static final String NATIVE_BANNER = "NativeBanner";
}
