// Stand-in for the AdColony SDK (com.adcolony.sdk): a filled interstitial, shown once. It plays as
// its zone id says (standin.adnetwork.Script); a rewarded zone's ad tells the reward listener
// whether it ran to the end before it closes.
package com.adcolony.sdk;

import standin.adnetwork.Script;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** False when the ad was shown already. */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        Script.show(zoneId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onOpened(AdColonyInterstitial.this);
            }

            @Override
            public void closed(boolean completed) {
                if (Script.isRewarded(zoneId) && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId, completed));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }

            @Override
            public void failed(String message) {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
