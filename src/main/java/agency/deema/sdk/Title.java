/*
 * Holds an id and a title and serializes them as two length-prefixed fields. getLinkByteSize
 * reports exactly the size toByteArray returns, so a containing record can size its buffer before
 * asking for the bytes.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

import java.nio.ByteBuffer;

public class Title {

    private static final String TAG = "ContentValues";

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Package-private so enclosing serializers can size their buffers. For id "7" and title "Hi"
     * it gives 4+1+4+2 = 11. A null id or title throws NullPointerException.
     */
    int getLinkByteSize(){
        int length = 0;
        length += Integer.BYTES; // Id length
        length += id.getBytes().length;  // id byte array

        length += Integer.BYTES; // Title length
        length += title.getBytes().length;  // Title byte array

        return length;
    }

    /**
     * Writes a big-endian int byte count and then the default-charset bytes, id before title. The
     * 11-byte example above comes out as 00 00 00 01, '7', 00 00 00 02, 'H', 'i'.
     */
    public byte[] toByteArray(){
        int length = 0;
        length += Integer.BYTES;
        length += id.getBytes().length;

        length += Integer.BYTES;
        length += title.getBytes().length;


        ByteBuffer byteBuffer = ByteBuffer.allocate(length);
        final int idLength = id.getBytes().length;
        byteBuffer.putInt(idLength);
        VastLog.i(TAG, "Title:id" + String.valueOf(idLength));
        byteBuffer.put(id.getBytes());

        final int titleLength= title.getBytes().length;
        byteBuffer.putInt(titleLength);
        VastLog.i(TAG, "Title:title" + String.valueOf(titleLength));
        byteBuffer.put(title.getBytes());
        VastLog.i(TAG, "Title:total** :" + String.valueOf(length));

        return byteBuffer.array();
    }


}
