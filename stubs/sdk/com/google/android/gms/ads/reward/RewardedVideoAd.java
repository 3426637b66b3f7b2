// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): the app's one rewarded video
// instance (MobileAds.getRewardedVideoAdInstance). It loads and plays as the ad unit id says
// (standin.adnetwork.Script); a video that runs to the end rewards before it closes.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import standin.adnetwork.Script;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String loadedUnit;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loadedUnit != null;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        AdRequest.load(adUnitId, () -> {
            loadedUnit = adUnitId;
            listener.onRewardedVideoAdLoaded();
        }, code -> listener.onRewardedVideoAdFailedToLoad(code));
    }

    /** Shows the loaded video; without one it is ignored, as the SDK does. */
    public void show() {
        final String unit = loadedUnit;
        if (unit == null) {
            return;
        }
        loadedUnit = null;
        Script.show(unit, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void closed(boolean completed) {
                if (completed) {
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "coins";
                        }

                        @Override
                        public int getAmount() {
                            return 10;
                        }
                    });
                }
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void failed(String message) {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
