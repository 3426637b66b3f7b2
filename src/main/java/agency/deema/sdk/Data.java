/*
 * Holds one data asset of a native ad, an id and a description text, and serializes it as two
 * length-prefixed strings; getLinkByteSize gives the length that toByteArray produces.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

import java.nio.ByteBuffer;

public class Data {

    private String description;
    private String id;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getLinkByteSize()
    {
        int idSize = id.getBytes().length;
        int descriptionSize = this.description.getBytes().length;
        // The 8 covers the two int length prefixes, and strings are measured in the platform
        // default charset. Example: id "a1" and description "hello" give 8 + 2 + 5 = 15. Both
        // fields must be set, since getBytes on null throws.
        return 8 + idSize + descriptionSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] toByteArray()
    {
        int idSize = id.getBytes().length;
        int descriptionSize = this.description.getBytes().length;
        int allByteSize = 8 + idSize + descriptionSize;


        ByteBuffer byteBuffer = ByteBuffer.allocate(allByteSize);

        byteBuffer.putInt(idSize);
        VastLog.i("ContentValues", "Data:id" + idSize);
        byteBuffer.put(id.getBytes());

        byteBuffer.putInt(descriptionSize);
        VastLog.i("ContentValues", "Data:description" + descriptionSize);
        byteBuffer.put(this.description.getBytes());

        VastLog.i("ContentValues", "Data:total** :"+ allByteSize);

        return byteBuffer.array();
    }
}
