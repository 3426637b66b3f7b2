// Stand-in for the Traxnet SDK (ee.traxnet.sdk): start, the reward listener and ad requests, filled
// or refused as the zone id says (standin.adnetwork.Script). A request before the start gets
// onError.
package ee.traxnet.sdk;

import android.app.Application;
import android.content.Context;

import standin.adnetwork.Script;

public class Traxnet {
    private static volatile String appKey;
    static volatile TraxnetRewardListener rewardListener;
    private static int adCount;

    public static void initialize(Application application, TraxnetConfiguration configuration, String key) {
        appKey = key;
    }

    public static void setRewardListener(TraxnetRewardListener listener) {
        rewardListener = listener;
    }

    static boolean isInitialized() {
        return appKey != null;
    }

    public static void requestAd(Context context, final String zoneId, TraxnetAdRequestOptions options,
                                 final TraxnetAdRequestListener listener) {
        if (!isInitialized()) {
            Script.later(() -> listener.onError("Traxnet is not initialized"));
            return;
        }
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                String id;
                synchronized (Traxnet.class) {
                    // Ids here are numbered from 1 in this process, where the real SDK's ad ids
                    // come from its server.
                    id = "traxnet-ad-" + (++adCount);
                }
                listener.onAdAvailable(new TraxnetAd(id, zoneId));
            }

            @Override
            public void noFill() {
                listener.onNoAdAvailable();
            }

            @Override
            public void noNetwork() {
                listener.onNoNetwork();
            }

            @Override
            public void error(String message) {
                listener.onError(message);
            }
        });
    }
}
