/*
 * Groups a native ad's title, data and image assets and serializes them into one big-endian byte
 * record. getLinkByteSize computes the exact buffer length that toByteArray then fills. Both
 * arrays must be set, even if empty, before either method is called.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

import java.nio.ByteBuffer;

public class Assets {
    private Data[] data;

    private Image[] image;

    private Title title;

    private String TAG = "DeemaSDKLog:Assets";

    public Data[] getData ()
    {
        return data;
    }

    public Image[] getImage ()
    {
        VastLog.i(TAG, "getImage -> Image");
        return image;
    }

    public int getLinkByteSize()
    {
        // The fixed part is 4 for the title flag and 4 each for the data and image counts (the 8 +
        // 4), plus a 4-byte length prefix per element. Example: no title, one data of 15 bytes and
        // no images give 4*1 + 12 + 15 = 31.
        int all = 4*data.length + 8 + 4 + 4*image.length;

        if (title != null)
        {
            all += 4 + title.getLinkByteSize();
        }

        for (Data element : data)
        {
            all += element.getLinkByteSize();
        }

        for (Image element : image)
        {
            all += element.getLinkByteSize();
        }


        return all;
    }

    public Title getTitle ()
    {
        return title;
    }

    public void setData (Data[] data)
    {
        this.data = data;
    }

    public void setImage (Image[] image)
    {
        this.image = image;
    }

    public void setTitle (Title title)
    {
        this.title = title;
    }

    public byte[] toByteArray()
    {
        int allBytesLength = getLinkByteSize();

        ByteBuffer byteBuffer = ByteBuffer.allocate(allBytesLength);

        if (title != null)
        {
            // Flag 1 is followed by the title length and the title bytes; without a title only
            // flag 0 is written.
            byteBuffer.putInt(1);
            byteBuffer.putInt(title.getLinkByteSize());
            VastLog.i(TAG, "Assets:title" + title.getLinkByteSize());
            byteBuffer.put(title.toByteArray());
        }
        else
        {
            byteBuffer.putInt(0);
        }

        byteBuffer.putInt(data.length);
        for (Data element : data)
        {
            byteBuffer.putInt(element.getLinkByteSize());
            VastLog.i(TAG, "Assets:data" + element.getLinkByteSize());
            byteBuffer.put(element.toByteArray());
        }

        byteBuffer.putInt(image.length);
        if (image.length > 0)
        {
            for (Image element : image)
            {
                // A zero length marks an image that serializes to nothing. What is written must
                // match getLinkByteSize exactly, or put throws BufferOverflowException or leaves
                // trailing zeros.
                if (element.getLinkByteSize() > 0)
                {
                    byteBuffer.putInt(element.getLinkByteSize());
                    VastLog.i(TAG, "Assets:image" + element.getLinkByteSize());
                    byteBuffer.put(element.toByteArray());
                }
                else
                {
                    byteBuffer.putInt(0);
                    VastLog.i(TAG, "Assets:image" + element.getLinkByteSize());
                }
            }
        }


        VastLog.i(TAG, "Assets:total** :"+ allBytesLength);

        return byteBuffer.array();
    }

}
