/*
 * Describes one image asset of a native ad: its id, width, height, and either raw downloaded bytes
 * or a Bitmap. toByteArray writes the id, the image bytes and the dimensions as one big-endian
 * record whose length getLinkByteSize reports. Assets uses that length both to size its own buffer
 * and as the record's prefix.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Image {
    private int height;

    private String id;

    private byte[] imageBytes;

    private Bitmap image;

    private int width;

    private String TAG = "DeemaSDKLog:Image";

    public int getHeight ()
    {
        return height;
    }

    public String getId ()
    {
        return id;
    }

    public Bitmap getImage ()
    {
        VastLog.i(TAG, "getImage -> Bitmap");
        return image;
    }

    /**
     * Encodes the Bitmap as PNG on each call. It needs setImage to have run and does not touch
     * imageBytes, which is what serialization uses.
     */
    public byte[] getImageByteArray() {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        return byteArray;
    }

    public byte[] getImageBytes ()
    {
        return imageBytes;
    }

    public int getLinkByteSize()
    {
        int allBytesLength = 0;

        if (imageBytes != null)
        {
            allBytesLength = id.getBytes().length + imageBytes.length;
        }
        else
        {
            allBytesLength = id.getBytes().length;
        }

        allBytesLength += 4; // id size
        allBytesLength += 4; // image Size

        // The 16 is a 4-byte marker plus a 4-byte value for width, and the same again for height.
        // Example: id "7" with 1000 image bytes gives 1 + 1000 + 4 + 4 + 16 = 1025.
        allBytesLength += 16; // width // height

        return allBytesLength;
    }

    public int getWidth ()
    {
        return width;
    }

    public void setHeight (int height)
    {
        this.height = height;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public void setImage (Bitmap image)
    {
        this.image = image;
    }

    public void setImageBytes (byte[] imageBytes)
    {
        this.imageBytes = imageBytes;
    }

    public void setWidth (int width)
    {
        this.width = width;
    }

    public byte[] toByteArray()
    {
        int allBytesLength = 0;

        if (imageBytes != null)
        {
            allBytesLength = id.getBytes().length + imageBytes.length;
        }
        else
        {
            allBytesLength = id.getBytes().length;
        }

        allBytesLength += 4; // id size
        allBytesLength += 4; // image Size

        allBytesLength += 16; // width // height

        ByteBuffer byteBuffer = ByteBuffer.allocate(allBytesLength);

        byteBuffer.putInt(id.getBytes().length);
        VastLog.i(TAG, "Image:id" + id.getBytes().length);
        byteBuffer.put(id.getBytes());

        // Without bytes the image length is written as 0, and the size above counted no payload,
        // so the layout stays aligned.
        if (imageBytes != null)
        {
            byteBuffer.putInt(imageBytes.length);
            VastLog.i(TAG, "Image:image" + imageBytes.length);
            byteBuffer.put(imageBytes);
        }
        else
        {
            byteBuffer.putInt(0);
            VastLog.i(TAG, "Image:image" + 0);
        }

        // The constant 4 comes before each dimension as its byte length, matching the 16 counted
        // in the size.
        byteBuffer.putInt(4);
        VastLog.i(TAG, "Image:width" + 4);
        byteBuffer.putInt(width);

        byteBuffer.putInt(4);
        VastLog.i(TAG, "Image:height" + 4);
        byteBuffer.putInt(height);

        VastLog.i(TAG, "Image:total** :"+ allBytesLength);

        return byteBuffer.array();
    }

}
