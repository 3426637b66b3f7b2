/*
 * Holds a native ad's click URL and its click-tracker URLs and serializes them as length-prefixed
 * byte strings; getLinkByteSize gives the exact length that toByteArray fills.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

import java.nio.ByteBuffer;

public class Links {
    private String[] clicktrackers;
    private String url;

    public String[] getClicktrackers ()
    {
        return clicktrackers;
    }

    public int getLinkByteSize()
    {
        int urlSize = url.getBytes().length;

        // The 4 is the URL length prefix, plus 4 for each tracker prefix. Example: URL "ab" with
        // trackers "x" and "yz" gives 2 + 4 + 8 + 1 + 2 = 17. Both fields must be set before the
        // call.
        int allBytesLength = urlSize + 4 + 4*clicktrackers.length;

        for (int i = 0; i < clicktrackers.length; i++)
        {
            allBytesLength += clicktrackers[i].getBytes().length;
        }

        return allBytesLength;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setClicktrackers (String[] clicktrackers)
    {
        this.clicktrackers = clicktrackers;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public byte[] toByteArray()
    {
        int urlSize = url.getBytes().length;

        int allBytesLength = urlSize + 4 + 4*clicktrackers.length;
        for (int i = 0; i < clicktrackers.length; i++)
        {
            allBytesLength += clicktrackers[i].getBytes().length;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(allBytesLength);


        byteBuffer.putInt(url.getBytes().length);
        VastLog.i("ContentValues", "Links:url" + url.getBytes().length);
        byteBuffer.put(url.getBytes());

        // No tracker count is written: the trackers simply follow the URL up to the record's end.
        for (int i = 0; i < clicktrackers.length; i++)
        {

            byteBuffer.putInt(clicktrackers[i].getBytes().length);
            VastLog.i("ContentValues", "Links:clicktrackers" + clicktrackers[i].getBytes().length);
            byteBuffer.put(clicktrackers[i].getBytes());
        }

        VastLog.i("ContentValues", "Links:total** :"+ allBytesLength);

        return byteBuffer.array();
    }
}
