/*
 * Holds a parsed native ad response, reports its tracking events and packs itself into a
 * length-prefixed binary record. onNativeAdClick fires the click trackers taken from links, and
 * onNativeAdDisplay fires each impression tracker URL, both as HTTP GETs through HttpTools.
 * toByteArray writes version, links, jstracker and assets, each as a 4-byte length followed by its
 * bytes, then each impression tracker the same way. The nested Links and Assets supply their own
 * sizes and bytes. All five fields must be set before sizing or serializing, since both size
 * methods and toByteArray dereference every one of them.
 */
package agency.deema.sdk;

import agency.deema.sdk.network.HttpTools;
import agency.deema.sdk.utils.tools.VastLog;

import java.nio.ByteBuffer;

public class NativeResponse {

    private static final String TAG = "ContentValues";

    private String version;
    private Links links;
    private String jstracker;
    private String[] imptrackers;
    private Assets assets;

    /**
     * A null array is skipped. Each URL, duplicates included, is requested once per call in array
     * order, and no result is checked.
     */
    private void fireUrls(String[] urls) {
        if (urls != null) {
            for (String s : urls) {
                HttpTools.httpGetURLByOkhttp(s);
            }
        }
    }

    public Assets getAssets() {
        return assets;
    }

    public String[] getImptrackers() {
        return imptrackers;
    }

    public String getJstracker() {
        return jstracker;
    }

    /**
     * Sums byte counts from getBytes() in the platform default charset, so non-ASCII text counts
     * more than its char length. For example, version "1", an empty jstracker, one tracker "ab",
     * and links and assets sized 10 and 20 give 1+4+4+10+4+4+4+0+4+20+2 = 57.
     */
    public int getLinkByteSize() {
        int length = 0;
        length += version.getBytes().length;
        length += Integer.BYTES;
        length += Integer.BYTES;
        length += links.getLinkByteSize();

        length += Integer.BYTES;
        length += imptrackers.length * Integer.BYTES;

        length += Integer.BYTES;
        length += jstracker.getBytes().length;

        length += Integer.BYTES;
        length += assets.getLinkByteSize();


        for (int i = 0; i < imptrackers.length; i++) {
            length += imptrackers[i].getBytes().length;
        }

        return length;
    }

    public Links getLinks() {
        return links;
    }

    /**
     * Reads through links, so it throws NullPointerException if setLinks was never called.
     */
    public String getRedirectUrl() {
        return links.getUrl();
    }

    public String getVersion() {
        return version;
    }

    /**
     * Click trackers are fired before the log line. A null click tracker array is ignored by
     * fireUrls.
     */
    public void onNativeAdClick() {
        fireUrls(links.getClicktrackers());
        VastLog.v("Deema Native", "Deema native Ad is calling click url");
    }

    public void onNativeAdDisplay() {
        VastLog.v("Deema Native", "Deema native Ad is calling impression url");
        fireUrls(imptrackers);
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setImptrackers(String[] imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setJstracker(String jstracker) {
        this.jstracker = jstracker;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Sizes the buffer first, then fills it in the same field order. The count is four 4-byte
     * prefixes for version, links, jstracker and assets, one prefix per tracker, plus all payload
     * bytes. The same example as above gives 1+4+4+10+4+4+0+4+20+2 = 53. The sizing relies on
     * links.toByteArray() and assets.toByteArray() being exactly getLinkByteSize() bytes long.
     */
    public byte[] toByteArray() {
        int length;
        length = version.getBytes().length;
        length += Integer.BYTES;
        length += Integer.BYTES;
        length += links.getLinkByteSize();

        length += imptrackers.length * Integer.BYTES; // length prefix of each tracker
        length += Integer.BYTES;
        length += jstracker.getBytes().length;

        length += Integer.BYTES;
        length += assets.getLinkByteSize();

        for (int i = 0; i < imptrackers.length; i++) {
            length += imptrackers[i].getBytes().length;
        }

        // ByteBuffer.allocate gives a big-endian buffer, so each length prefix is written most
        // significant byte first.
        ByteBuffer byteBuffer = ByteBuffer.allocate(length);

        // A zero-length field still gets a 4-byte prefix of 0, so a reader can keep its place.
        // Both branches write the same prefix value.
        if (version.getBytes().length > 0) {
            byteBuffer.putInt(version.getBytes().length);
            VastLog.i(TAG, "NativeResponse:version :" + String.valueOf(version.getBytes().length));
            byteBuffer.put(version.getBytes());
        } else {
            byteBuffer.putInt(0);
            VastLog.i(TAG, "NativeResponse:version :" + String.valueOf(version.getBytes().length));
        }

        if (links.getLinkByteSize() > 0) {
            byteBuffer.putInt(links.getLinkByteSize());
            VastLog.i(TAG, "NativeResponse:links :" + String.valueOf(links.getLinkByteSize()));
            byteBuffer.put(links.toByteArray());
        } else {
            byteBuffer.putInt(0);
            VastLog.i(TAG, "NativeResponse:links :" + String.valueOf(links.getLinkByteSize()));
        }

        if (jstracker.getBytes().length > 0) {
            byteBuffer.putInt(jstracker.getBytes().length);
            VastLog.i(TAG, "NativeResponse:jstracker :" + String.valueOf(jstracker.getBytes().length));
            byteBuffer.put(jstracker.getBytes());
        } else {
            byteBuffer.putInt(0);
            VastLog.i(TAG, "NativeResponse:jstracker :" + String.valueOf(jstracker.getBytes().length));
        }

        if (assets.getLinkByteSize() > 0) {
            byteBuffer.putInt(assets.getLinkByteSize());
            VastLog.i(TAG, "NativeResponse:assets :" + String.valueOf(assets.getLinkByteSize()));
            byteBuffer.put(assets.toByteArray());
        } else {
            byteBuffer.putInt(0);
            VastLog.i(TAG, "NativeResponse:assets :" + String.valueOf(assets.getLinkByteSize()));
        }

        // Trackers come last with no count in front of them. A reader can only find how many there
        // are by reading prefixes until the data ends.
        for (int i = 0; i < imptrackers.length; i++) {
            byteBuffer.putInt(imptrackers[i].getBytes().length);
            VastLog.i(TAG, "NativeResponse:imptrackers :" + String.valueOf(imptrackers[i].getBytes().length));
            byteBuffer.put(imptrackers[i].getBytes());
        }

        VastLog.i(TAG, "NativeResponse:total** :" + String.valueOf(length));
        return byteBuffer.array();

    }

}
