/*
 * Mutable, chainable description of an HTTP GET or POST. asGet and asPost set the method and URL;
 * withBody and withHeaders add content. buildOkRequest then turns the URL, method and body into an
 * OkHttp Request. The header map is created lazily on first access.
 */
package co.calnovik.game.core.http;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import co.calnovik.game.core.NoProguard;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest implements NoProguard {

    private static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    private String body;
    private Method method;
    private URL url;
    private Map<String, String> headers;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Returns the live map, so entries put into it change this request.
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public String getHeader(String name) {
        return getHeaders().get(name);
    }

    public HttpRequest asGet(String url) {
        setMethod(Method.GET);
        setUrlString(url);
        return this;
    }

    public HttpRequest asPost(String url) {
        setMethod(Method.POST);
        setUrlString(url);
        return this;
    }

    public HttpRequest withBody(String body) {
        setBody(body);
        return this;
    }

    /**
     * Merges into the existing headers, and a repeated name takes the new value. A null map throws
     * from putAll.
     */
    public HttpRequest withHeaders(Map<String, String> headers) {
        getHeaders().putAll(headers);
        return this;
    }

    /**
     * A malformed URL is only printed, never reported to the caller. url keeps its earlier value,
     * which is null on a new request.
     */
    public void setUrlString(String url) {
        try {
            setUrl(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives method, URL, each header as "name:value," and two spaces before the body, e.g. "GET
     * <url> Accept:json,  null".
     */
    @Override
    public String toString() {
        StringBuilder h = new StringBuilder();
        for (String name : getHeaders().keySet()) {
            h.append(name);
            h.append(':');
            h.append(getHeaders().get(name));
            h.append(',');
        }
        return getMethod() + " " + getUrl() + " " + h + "  " + getBody();
    }

    /**
     * A null method leaves OkHttp's default method, GET.
     */
    public Request buildOkRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == Method.GET) {
            builder.get();
        } else if (method == Method.POST) {
            // The body is sent as UTF-8 JSON. POST needs a non-null body here, as it is passed
            // straight to RequestBody.create.
            RequestBody body = RequestBody.create(JSON_TYPE, this.body);
            builder.post(body);
        }

        return builder.build();
    }

    public enum Method {
        GET,
        POST
    }
}
