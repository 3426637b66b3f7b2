/*
 * Backend stand-in: the ad part. The ad log endpoint (POST sdkapi.adnetwork.example/api/ad/log/new)
 * and a sample ad config for the envelope (tests put it, changed or not, in Backend.config()).
 */
package co.calnovik.game.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public final class AdApi {
    public static final String HOST = "sdkapi.adnetwork.example";
    public static final String LOG_PATH = "/api/ad/log/new";
    private static final List<String> STATUSES =
            Arrays.asList("Reward", "Error", "Closed", "Loaded", "NotAvailable", "TimeOut");

    private AdApi() {
    }

    /** Takes an ad log whose status is one the SDK sends; any other body gets 400. */
    public static void install(Backend b) {
        b.route(HOST, LOG_PATH, r -> isAdLog(r) ? b.envelope(new JsonObject())
                : Backend.json("{\"code\":400,\"message\":\"bad ad log\"}").setResponseCode(400));
    }

    private static boolean isAdLog(RecordedRequest r) {
        try {
            JsonObject log = Backend.body(r);
            return log.has("status") && STATUSES.contains(log.get("status").getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * An ad config with the Tapsell network and zones whose network zone ids follow the ad network
     * stand-ins' script (stubs/sdk/standin/adnetwork/Script.java): "interstitial", "rewarded",
     * "waterfall" (no fill, error, then a fill), "banner", "native", and the Unity zone mapping of
     * placements "video" and "rewardedVideo".
     */
    public static JsonObject adConfig() {
        return JsonParser.parseString("""
                {
                  "providers": {
                    "Tapsell": {"key": "tapsell-app-key"}
                  },
                  "zones": {
                    "interstitial": {"type": "Interstitial", "providers": [
                      {"provider": "Tapsell", "providerZoneId": "fill-1", "timeOut": 5000}]},
                    "rewarded": {"type": "RewardedVideo", "providers": [
                      {"provider": "Tapsell", "providerZoneId": "fill-rewarded-1", "timeOut": 5000}]},
                    "waterfall": {"type": "Interstitial", "providers": [
                      {"provider": "Tapsell", "providerZoneId": "nofill-1", "timeOut": 5000},
                      {"provider": "Tapsell", "providerZoneId": "error-1", "timeOut": 5000},
                      {"provider": "Tapsell", "providerZoneId": "fill-2", "timeOut": 5000}]},
                    "banner": {"type": "Banner", "providers": [
                      {"provider": "Tapsell", "providerZoneId": "fill-banner", "timeOut": 5000,
                       "options": {"size": "BANNER_320x100"}}]},
                    "native": {"type": "NativeBanner", "providers": [
                      {"provider": "Tapsell", "providerZoneId": "fill-native", "timeOut": 5000}]}
                  },
                  "zoneMapping": {
                    "zoneIdMapping": {"Unity": {"video": "interstitial", "rewardedVideo": "rewarded"}},
                    "defaultMapping": {"Unity": {"Interstitial": "interstitial", "RewardedVideo": "rewarded"}}
                  },
                  "intervalMap": {}
                }
                """).getAsJsonObject();
    }
}
