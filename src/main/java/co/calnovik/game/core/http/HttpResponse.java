/*
 * Holds the status code and the fully read body of an HTTP response. It is built either from its
 * parts or from an OkHttp Response whose body is read during construction.
 */
package co.calnovik.game.core.http;

import java.io.IOException;

import okhttp3.Response;
import co.calnovik.game.core.NoProguard;

public class HttpResponse implements NoProguard {

    private int code;
    private ResponseBody body;

    public HttpResponse(int code, ResponseBody body) {
        setCode(code);
        setBody(body);
    }

    /**
     * The body stays null when the OkHttp response carries none. A body that cannot be read
     * throws.
     */
    public HttpResponse(Response okHttpResponse) throws IOException {
        setCode(okHttpResponse.code());
        okhttp3.ResponseBody body = okHttpResponse.body();
        if (body != null) {
            setBody(new ResponseBody(body));
        }
    }

    public ResponseBody getBody() {
        return body;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Any 2xx code counts as success. For example, 204 gives true and 301 or 404 give false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Decodes the body bytes as UTF-8 anew on each call.
     */
    @Override
    public String toString() {
        return "code: " + getCode() + " body: " + getBody().asString();
    }
}
