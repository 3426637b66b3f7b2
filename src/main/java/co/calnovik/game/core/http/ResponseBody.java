package co.calnovik.game.core.http;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.LogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ResponseBody implements NoProguard {

    private byte[] bytes;
    private long contentLength;
    private String contentType;

    /**
     * Reads the whole body into memory. The fields are set in order, so if a later step throws,
     * the exception is only logged and those fields keep their defaults: length 0 and a null
     * type. A body that cannot be read is an IOException for the caller.
     */
    ResponseBody(okhttp3.ResponseBody body) throws IOException {
        try {
            setBytes(body.bytes());
            setContentLength(body.contentLength());
            setContentType(body.contentType().toString());
        } catch (Exception e) {
            LogHelper.error("AbrHttp", "Failed to make ResponseBody", e);
            if (bytes == null) {
                throw new IOException("Failed to read the response body", e);
            }
        }
    }

    ResponseBody(String type, long length, byte[] content) {
        contentType = type;
        bytes = content;
        // -1 means the length is unknown, so use the content size
        if (length == -1) {
            contentLength = content.length;
        } else {
            contentLength = length;
        }
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Always decodes as UTF-8, whatever contentType says. UTF-8 support is guaranteed by Java, so
     * the catch is never reached.
     */
    public String asString() {
        try {
            return new String(getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

}
