/*
 * Runs native ad requests end to end against the test backend. Each request should end in Unity
 * messages: OnNative with the path of a cache file holding the serialized ad, or OnErrorNative
 * with a reason. The first test walks that file field by field with str, which reads a 4-byte
 * length and then that many bytes. The others cover a refused placement, an answer that fails to
 * parse, a missing image, a cache that cannot be written, and firing the trackers.
 */
package agency.deema.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.calnovik.game.TestSdk;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest extends DeemaTest {

    private void request(String placementId) {
        // Results are checked only through UnityPlayer.messages, not through this listener.
        new Native.Builder(activity).setActivity(activity).setPlacementId(placementId).build()
                .getObject(new DeemaNativeListener() {});
    }

    private static String str(ByteBuffer b) {
        byte[] bytes = new byte[b.getInt()];
        b.get(bytes);
        return new String(bytes);
    }

    @Test
    public void nativeAdReachesUnityAsCacheFile() throws Exception {
        request("7");
        // The ad arrives asynchronously, so the test waits for the message before asserting it is
        // the only one.
        TestSdk.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("|OnNative|")));
        assertEquals(1, UnityPlayer.messages.size());
        String path = UnityPlayer.messages.get(0).substring("DeemaMessage|OnNative|".length());
        assertTrue(path.startsWith(activity.getCacheDir().getAbsolutePath()));

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
        assertEquals("1.2", str(b));
        // The links size comes before its contents and is checked after them: 4+27 for the click
        // URL and 4+33 for its one click tracker.
        int linksSize = b.getInt();
        assertEquals("https://ads.example/click/7", str(b));
        assertEquals("https://ads.example/track/click/7", str(b));
        assertEquals(4 + 27 + 4 + 33, linksSize);
        assertEquals("jstracker", str(b));
        // The assets size counts from just after its own field, so adding the position gives the
        // offset where the impression trackers start; this is checked once the images are read.
        int assetsEnd = b.getInt() + b.position();
        assertEquals(1, b.getInt());          // title present
        // Skips the title's size prefix.
        b.getInt();
        assertEquals("1", str(b));
        assertEquals("Ad 7", str(b));
        assertEquals(1, b.getInt());          // data count
        // Skips the data item's size prefix.
        b.getInt();
        assertEquals("2", str(b));
        assertEquals("Play now", str(b));
        assertEquals(2, b.getInt());          // image count
        Set<String> images = new HashSet<>();
        // Image order is not asserted, so each id and its size go into a set.
        for (int i = 0; i < 2; i++) {
            b.getInt();
            String id = str(b);
            byte[] png = new byte[b.getInt()];
            b.get(png);
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
            // Width and height each carry a length field of 4, as in the layout test.
            assertEquals(4, b.getInt());
            int w = b.getInt();
            assertEquals(4, b.getInt());
            images.add(id + ":" + w + "x" + b.getInt());
        }
        assertEquals(Set.of("3:64x64", "4:320x180"), images);
        assertEquals(assetsEnd, b.position());
        assertEquals("https://ads.example/track/imp/7", str(b));
        assertEquals("https://ads.example/track/imp2/7", str(b));
        // The two impression trackers end the file with no count, so no bytes may remain.
        assertEquals(0, b.remaining());
    }

    @Test
    public void refusedPlacementBadAnswerAndFailedImageSendOnErrorNative() throws Exception {
        // The backend has no ad for placement 5.
        request("5");
        TestSdk.await(() -> UnityPlayer.messages.size() == 1);
        assertEquals("DeemaMessage|OnErrorNative|No ad for placement 5 and format n", UnityPlayer.messages.get(0));

        UnityPlayer.messages.clear();
        // Placement 9's answer cannot be parsed, so the message carries the parser's text.
        request("9");
        TestSdk.await(() -> UnityPlayer.messages.size() == 1);
        assertTrue(UnityPlayer.messages.get(0), UnityPlayer.messages.get(0).startsWith("DeemaMessage|OnErrorNative|Value <native"));

        // the missing image is reported, and the ad goes on with the other one
        UnityPlayer.messages.clear();
        request("8");
        // Two messages are expected here: the error for the image without a URL first, then the
        // ad.
        TestSdk.await(() -> UnityPlayer.messages.size() == 2);
        assertEquals("DeemaMessage|OnErrorNative|Media URL is null", UnityPlayer.messages.get(0));
        assertTrue(UnityPlayer.messages.get(1).startsWith("DeemaMessage|OnNative|"));

        // a cache file that cannot be written is an error, and Unity gets no path to it
        UnityPlayer.messages.clear();
        // Replacing the cache directory with a plain file makes the cache file impossible to
        // write.
        File cache = activity.getCacheDir();
        for (File f : cache.listFiles()) {
            f.delete();
        }
        assertTrue(cache.delete() && cache.createNewFile());
        request("7");
        TestSdk.await(() -> UnityPlayer.messages.size() == 1);
        // The pause gives a late second message time to arrive, so the single-message check would
        // catch an OnNative sent after the error.
        Thread.sleep(200);
        assertEquals(1, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).startsWith("DeemaMessage|OnErrorNative|"));
    }

    @Test
    public void trackersAreFiredOnDisplayAndClick() {
        NativeResponse response = new NativeResponse();
        Links links = new Links();
        links.setUrl("https://ads.example/click/77");
        links.setClicktrackers(new String[]{"https://ads.example/track/click/77"});
        response.setLinks(links);
        response.setImptrackers(new String[]{"https://ads.example/track/imp/77", "https://ads.example/track/imp2/77"});

        response.onNativeAdDisplay();
        // Display must fire both impression trackers and no click tracker; filtering on /77 keeps
        // requests from other ads out of the count.
        TestSdk.await(() -> backend.requests("ads.example", "/track/imp").stream()
                .filter(r -> r.getPath().endsWith("/77")).count() == 2);
        assertTrue(backend.requests("ads.example", "/track/click/77").isEmpty());

        // A click fires the one click tracker.
        response.onNativeAdClick();
        TestSdk.await(() -> backend.requests("ads.example", "/track/click/77").size() == 1);
    }
}
