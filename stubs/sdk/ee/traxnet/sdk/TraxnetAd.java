// Stand-in for the Traxnet SDK (ee.traxnet.sdk): a filled ad, shown once. It plays as its zone id
// says (standin.adnetwork.Script): opened, then the reward listener hears how it ended, then closed.
package ee.traxnet.sdk;

import android.content.Context;

import standin.adnetwork.Script;

public class TraxnetAd {
    private final String id;
    private final String zoneId;
    private boolean shown;

    TraxnetAd(String id, String zoneId) {
        this.id = id;
        this.zoneId = zoneId;
    }

    public String getId() {
        return id;
    }

    public boolean isRewardedAd() {
        return Script.isRewarded(zoneId);
    }

    public void show(Context context, TraxnetShowOptions options, final TraxnetAdShowListener listener) {
        if (shown) {
            return;
        }
        shown = true;
        Script.show(zoneId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onOpened(TraxnetAd.this);
            }

            @Override
            public void closed(boolean completed) {
                if (Traxnet.rewardListener != null) {
                    Traxnet.rewardListener.onAdShowFinished(TraxnetAd.this, completed);
                }
                listener.onClosed(TraxnetAd.this);
            }

            @Override
            public void failed(String message) {
                closed(false);
            }
        });
    }
}
