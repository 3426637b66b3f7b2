/*
 * Checks native ad parts by their exact bytes: each part's getLinkByteSize must match the length
 * of its toByteArray, and a NativeResponse must be the concatenation of its parts. The bytes
 * helper builds the expected arrays, so each assertion reads as the layout it expects.
 */
package agency.deema.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The byte layout of NativeResponse and its parts, as their comments give it. */
@RunWith(RobolectricTestRunner.class)
public class NativeLayoutTest {

    /** Integers as 4 big-endian bytes, strings as their bytes, byte arrays as they are. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            // A String or byte array is written with no length of its own, so an expected layout
            // gives each length as an Integer just before it, as in bytes(2, "Hi").
            byte[] b = part instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) part).array()
                    : part instanceof String ? ((String) part).getBytes() : (byte[]) part;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    private static Title title(String id, String text) {
        Title title = new Title();
        title.setId(id);
        title.setTitle(text);
        return title;
    }

    private static Data data(String id, String description) {
        Data data = new Data();
        data.setId(id);
        data.setDescription(description);
        return data;
    }

    private static Image image(String id, byte[] bytes, int w, int h) {
        Image image = new Image();
        image.setId(id);
        image.setImageBytes(bytes);
        image.setWidth(w);
        image.setHeight(h);
        return image;
    }

    @Test
    public void partsHaveTheSizesAndOrderTheirCommentsGive() {
        Title title = title("7", "Hi");
        // 11 = 4-byte id length + 1 id byte + 4-byte title length + 2 title bytes.
        assertEquals(11, title.getLinkByteSize());
        assertArrayEquals(bytes(1, "7", 2, "Hi"), title.toByteArray());
        // lengths are byte counts, not characters
        Title wide = title("7", "\u0633\u0644\u0627\u0645");
        // The 9 is the two length fields plus the one id byte; the rest is the text's encoded byte
        // count.
        assertEquals(9 + "\u0633\u0644\u0627\u0645".getBytes().length, wide.toByteArray().length);

        Data data = data("1", "abc");
        // 12 = 4 + 1 for the id plus 4 + 3 for the description.
        assertEquals(12, data.getLinkByteSize());
        assertArrayEquals(bytes(1, "1", 3, "abc"), data.toByteArray());

        byte[] png = new byte[100];
        png[0] = 9;
        Image image = image("7", png, 320, 180);
        // 125 = 4 + 1 for the id, 4 + 100 for the image bytes, then 4 + 4 each for width and
        // height, since both ints carry a length field of 4.
        assertEquals(125, image.getLinkByteSize());
        assertArrayEquals(bytes(1, "7", 100, png, 4, 320, 4, 180), image.toByteArray());
        Image noBytes = image("7", null, 1, 2);
        // With no image bytes, a zero length is still written and nothing follows it: 125 - 100 =
        // 25.
        assertEquals(25, noBytes.getLinkByteSize());
        assertArrayEquals(bytes(1, "7", 0, 4, 1, 4, 2), noBytes.toByteArray());

        Links links = new Links();
        links.setUrl("ab");
        links.setClicktrackers(new String[]{"x", "yz"});
        // The url and each click tracker carry their own length, and no tracker count is written:
        // 4+2 + 4+1 + 4+2 = 17.
        assertEquals(17, links.getLinkByteSize());
        assertArrayEquals(bytes(2, "ab", 1, "x", 2, "yz"), links.toByteArray());

        Assets assets = new Assets();
        assets.setData(new Data[]{data("1", "0123456789a")});
        assets.setImage(new Image[]{});
        // With no title the assets start with a 0 flag. Then come the data count 1, the data item
        // prefixed by its size 20 (4+1+4+11), and the image count 0: 4+4+4+20+4 = 36.
        assertEquals(36, assets.getLinkByteSize());
        assertArrayEquals(bytes(0, 1, 20, data("1", "0123456789a").toByteArray(), 0), assets.toByteArray());

        assets.setTitle(title);
        assets.setImage(new Image[]{image, noBytes});
        // With a title the flag becomes 1 and the title's size 11 precedes its bytes; each image
        // is likewise prefixed by its own size.
        byte[] expected = bytes(1, 11, title.toByteArray(), 1, 20, assets.getData()[0].toByteArray(),
                2, 125, image.toByteArray(), 25, noBytes.toByteArray());
        assertEquals(expected.length, assets.getLinkByteSize());
        assertArrayEquals(expected, assets.toByteArray());
    }

    @Test
    public void nativeResponseWritesVersionLinksJstrackerAssetsThenEachTracker() {
        Links links = new Links();
        links.setUrl("ab");
        links.setClicktrackers(new String[]{"x"});
        Assets assets = new Assets();
        assets.setTitle(title("1", "T"));
        assets.setData(new Data[]{});
        assets.setImage(new Image[]{});
        NativeResponse response = new NativeResponse();
        response.setVersion("1.2");
        response.setLinks(links);
        response.setJstracker("jstracker");
        response.setAssets(assets);
        response.setImptrackers(new String[]{"i1", "imp2"});

        // The links (11 = 4+2+4+1) and the assets (26 = flag, title size, 10 title bytes, two zero
        // counts) are each prefixed by their byte size. The impression trackers follow with no
        // count, to the end.
        assertArrayEquals(bytes(3, "1.2", 11, links.toByteArray(), 9, "jstracker", 26, assets.toByteArray(),
                2, "i1", 4, "imp2"), response.toByteArray());

        // An empty version still writes its zero length, and an empty tracker array leaves nothing
        // after the assets.
        response.setVersion("");
        response.setImptrackers(new String[]{});
        assertArrayEquals(bytes(0, 11, links.toByteArray(), 9, "jstracker", 26, assets.toByteArray()),
                response.toByteArray());
    }
}
