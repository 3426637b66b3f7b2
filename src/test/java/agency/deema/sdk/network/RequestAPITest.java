/*
 * Drives RequestAPI against the local ad backend and checks two things: what reaches the banner
 * and native listeners, and which query parameters the ad request carries. Both listeners append
 * either the parsed response or a prefixed error string to one shared list. bannerFor clears that
 * list, fires one banner request and runs the main looper until the first entry appears. Tests
 * then read the backend's recorded requests for the ad host and inspect the last URL sent.
 * AdServer's static failure switches are set and cleared within a single test, so only requests
 * made in between see them.
 */
package agency.deema.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agency.deema.sdk.DeemaTest;
import agency.deema.sdk.models.SuccessBannerResponse;
import agency.deema.sdk.models.SuccessNativeResponse;
import agency.deema.sdk.utils.listeners.onRequestBanner;
import agency.deema.sdk.utils.listeners.onRequestNative;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.AdServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RequestAPITest extends DeemaTest {

    /**
     * Both listeners fill this list from their callbacks. It is copy-on-write so the await loop
     * can read its size while a callback adds to it. results.get(0) is the current request's
     * outcome only because each caller clears the list first.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    /**
     * Turns either outcome into one list entry: the SuccessBannerResponse itself, or the message
     * prefixed with "banner error: " so assertions can tell which listener reported it.
     */
    private final onRequestBanner banner = new onRequestBanner() {
        public void onSuccess(SuccessBannerResponse response) { results.add(response); }
        public void onError(String message) { results.add("banner error: " + message); }
    };

    /**
     * Same as the banner listener, with a "native error: " prefix on errors.
     */
    private final onRequestNative nativeAd = new onRequestNative() {
        public void onSuccess(SuccessNativeResponse response) { results.add(response); }
        public void onError(String message) { results.add("native error: " + message); }
    };

    /**
     * Returns the first outcome of a banner request in format "b", with the activity passed as
     * both context arguments. The placement id is passed through untrimmed, and await throws an
     * AssertionError if nothing arrives within 10 s.
     */
    private Object bannerFor(String placementId) {
        results.clear();
        new RequestAPI(activity, activity, placementId, "b").getResponseBanner(banner);
        TestSdk.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void bannerRequestReturnsTheParsedBanner() {
        // For placement 3 the backend serves a 320x50 banner. The price is a double, so it is
        // compared with a 1e-9 tolerance.
        SuccessBannerResponse response = (SuccessBannerResponse) bannerFor("3");
        assertEquals(3, response.getPlacementId());
        assertEquals(320, response.getWidth());
        assertEquals(50, response.getHeight());
        assertEquals(0.3, response.getPricing_cpm(), 1e-9);
        assertEquals(0, response.getInstl());
        assertEquals("deal-3", response.getDeal());
        assertTrue(response.getAdm().contains("https://ads.example/media/banner_320x50.png"));
    }

    @Test
    public void requestCarriesTheDeviceParameters() {
        // The model set here must come back unchanged in the "models" parameter, space and plus
        // sign included, so the query encoding has to round-trip.
        ShadowBuild.setModel("Galaxy S8+");
        bannerFor("3");
        // Earlier requests stay recorded, so the last entry for the ad host is the one just made.
        List<RecordedRequest> sent = backend.requests("ads.example", "/");
        HttpUrl url = sent.get(sent.size() - 1).getRequestUrl();
        // Without the location permission, the request must report geo_type 2 and lat 0.0. The ip
        // value must equal the address the backend's IP lookup returns.
        Map<String, String> expected = Map.of("res", "json", "m", "api", "placementId", "3", "ip", AdServer.IP,
                "ua", "okhttp", "app", "1", "os", "android", "bundle", "co.calnovik.game.core", "gdpr_consent", "ALL",
                "geo_type", "2");
        expected.forEach((name, value) -> assertEquals(name, value, url.queryParameter(name)));
        assertEquals("Game SDK", url.queryParameter("name"));
        assertEquals("Galaxy S8+", url.queryParameter("models"));
        assertEquals("lat", "0.0", url.queryParameter("lat"));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), url.queryParameter("w"));
        // Only the presence of a non-empty ifa is checked; its value is not fixed.
        assertFalse(url.queryParameter("ifa").isEmpty());

        // with the location permission, the last known location is sent
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the permission is granted, the shadow LocationManager returns this fix as the last
        // known network location.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.5);
        location.setLongitude(51.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The placement id is padded with spaces, yet placementId must go out as "3". With a known
        // location, geo_type becomes 1 and lat and lon carry the fix.
        bannerFor(" 3 ");
        sent = backend.requests("ads.example", "/");
        HttpUrl located = sent.get(sent.size() - 1).getRequestUrl();
        assertEquals("1", located.queryParameter("geo_type"));
        assertEquals("35.5", located.queryParameter("lat"));
        assertEquals("51.25", located.queryParameter("lon"));
        assertEquals("3", located.queryParameter("placementId"));
    }

    @Test
    public void errorsReachTheListener() {
        // Placement 4 has no banner; the backend's message, naming the placement and format,
        // reaches onError unchanged.
        assertEquals("banner error: No ad for placement 4 and format b", bannerFor("4"));

        // a failed IP lookup falls back to the backup one; both failing is an error
        AdServer.ipDown = true;
        // Counts the backup lookup host's calls so far. With the primary lookup down, the request
        // must still succeed and add exactly one backup call.
        int backupCalls = backend.requests("checkip.example", "/").size();
        assertEquals(3, ((SuccessBannerResponse) bannerFor("3")).getPlacementId());
        assertEquals(backupCalls + 1, backend.requests("checkip.example", "/").size());
        // With both lookups down, the request reaches onError with "No Internet Connection". Both
        // switches are static, so they are cleared before the next request.
        AdServer.backupIpDown = true;
        assertEquals("banner error: No Internet Connection", bannerFor("3"));
        AdServer.ipDown = false;
        AdServer.backupIpDown = false;

        // an answer without a required field
        results.clear();
        // Placement 6 in native format answers without adm, and the JSON parser's missing-field
        // message reaches onError as is.
        new RequestAPI(activity, activity, "6", "n").getResponseNative(nativeAd);
        TestSdk.await(() -> !results.isEmpty());
        assertEquals("native error: No value for adm", results.get(0));

        // the banner listener, set first, gets the errors of later requests on the same object
        results.clear();
        // Each await waits for an exact size, 1 and then 2, so results.get(1) is the outcome of
        // the native call rather than a second banner callback.
        RequestAPI api = new RequestAPI(activity, activity, "4", "b");
        api.getResponseBanner(banner);
        TestSdk.await(() -> results.size() == 1);
        api.getResponseNative(nativeAd);
        TestSdk.await(() -> results.size() == 2);
        assertEquals("banner error: No ad for placement 4 and format b", results.get(1));
    }
}
