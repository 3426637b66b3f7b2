// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): initialization, full-screen ad request and
// show. Fills, refuses and plays as the zone id says (standin.adnetwork.Script).
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.adnetwork.Script;

/**
 * A request before initialize gets onError. A filled request gets a new ad id, which one showAd of
 * the same zone can play; a second show of it, or a show of an unknown id, gets onError. A shown
 * ad opens, then either reports onRewarded(completed) (a "rewarded" zone) or onClosed (any other
 * zone), as the adapter expects them.
 */
public class Tapsell implements NoProguard {
    private static String appKey;
    private static int adCount;
    /** Ad id to zone id, for ads filled and not shown yet. */
    private static final Map<String, String> ads = new HashMap<>();

    public static synchronized void initialize(Application application, String key) {
        appKey = key;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static void requestAd(Context context, final String zoneId, TapsellAdRequestOptions options,
                                 final TapsellAdRequestListener listener) {
        if (getAppKey() == null) {
            Script.later(() -> listener.onError("Tapsell is not initialized"));
            return;
        }
        Script.load(zoneId, new Script.LoadOutcome() {
            @Override
            public void fill() {
                String adId;
                synchronized (Tapsell.class) {
                    adId = "tapsell-ad-" + (++adCount);
                    ads.put(adId, zoneId);
                }
                listener.onAdAvailable(adId);
            }

            @Override
            public void noFill() {
                listener.onError("No ad available");
            }

            @Override
            public void noNetwork() {
                listener.onError("No network");
            }

            @Override
            public void error(String message) {
                listener.onError(message);
            }
        });
    }

    public static void showAd(Context context, final String zoneId, String adId, TapsellShowOptions options,
                              final TapsellAdShowListener listener) {
        String filledZone;
        synchronized (Tapsell.class) {
            filledZone = ads.remove(adId);
        }
        if (!zoneId.equals(filledZone)) {
            Script.later(() -> listener.onError("Ad " + adId + " is not available"));
            return;
        }
        Script.show(zoneId, new Script.ShowOutcome() {
            @Override
            public void opened() {
                listener.onOpened();
            }

            @Override
            public void closed(boolean completed) {
                if (Script.isRewarded(zoneId)) {
                    listener.onRewarded(completed);
                } else {
                    listener.onClosed();
                }
            }

            @Override
            public void failed(String message) {
                listener.onError(message);
            }
        });
    }
}
