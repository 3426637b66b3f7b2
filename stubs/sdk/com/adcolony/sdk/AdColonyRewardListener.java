// Stand-in for the AdColony SDK (com.adcolony.sdk): the app's one listener for rewards.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
