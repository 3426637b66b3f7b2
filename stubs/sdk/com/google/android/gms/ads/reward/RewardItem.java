// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): what a rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
