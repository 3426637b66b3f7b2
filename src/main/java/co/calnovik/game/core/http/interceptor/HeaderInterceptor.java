/*
 * Adds identifying headers and a signature to each outgoing request once runtime info is
 * initialized; before that, requests pass through unchanged. applyHeaders first adds the session,
 * key, install id, config version, timestamp, device info and SDK version headers, then signs the
 * resulting request. The signature covers the raw path, the sorted query, the signed header names
 * present on the already-extended request, and the body. Header addition must therefore come
 * before signing. Device info is built once and cached in a field for later requests.
 */
package co.calnovik.game.core.http.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import co.calnovik.game.core.HeaderNames;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.manager.TimeManager;
import co.calnovik.game.core.request.DeviceInfoRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

public class HeaderInterceptor implements Interceptor {
    private static final String TAG = "HeaderInterceptor";
    private static final boolean DEBUG = false;
    /**
     * Base64 device-info JSON, built on first use by getDeviceInfo and rebuilt only while it is
     * null or empty.
     */
    private String cachedDeviceInfo = null;

    private RuntimeInfoManager runtimeInfoManager;

    public HeaderInterceptor(RuntimeInfoManager runtimeInfoManager) {
        this.runtimeInfoManager = runtimeInfoManager;
    }

    @NonNull
    private Request signRequest(@NonNull Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        // If signing yields null, addHeader skips it, so the request goes out without a signature
        // header.
        addHeader(requestBuilder, HeaderNames.DIGITAL_SIGN_HEADER, digitalSign(request));
        return requestBuilder.build();
    }

    private String buildDeviceInfo() {
        DeviceInfoRequest info = new DeviceInfoRequest();
        info.setAdId(runtimeInfoManager.getDeviceId());
        info.setAndroidSdkVersion(runtimeInfoManager.getAndroidSdkInt());
        info.setDeviceBrand(runtimeInfoManager.getBrand());
        info.setDeviceId(runtimeInfoManager.getDeviceToken());
        info.setDeviceModel(runtimeInfoManager.getModel());
        info.setGameVersion(runtimeInfoManager.getAppVersionName());
        info.setGameVersionCode(runtimeInfoManager.getAppVersionCode());
        info.setImei(runtimeInfoManager.getImei());
        info.setOsVersion(runtimeInfoManager.getOsVersion());
        info.setPackageName(runtimeInfoManager.getPackageName());

        String json = JsonHelper.getGson().toJson(info);
        byte[] encoded;

        try {
            // NO_WRAP keeps the Base64 on one line so it fits in a single header value.
            encoded = Base64.encode(json.getBytes("UTF-8"), Base64.NO_WRAP);
            return new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this is not expected to run; a null return makes
            // addHeader omit the header and makes getDeviceInfo try again next time.
            return null;
        }
    }

    private String sha256Sign(String signString) {
        try {
            byte[] encoded;
            byte[] shaOutput;
            MessageDigest digest;
            String encodeSign;

            encoded = Base64.encode(signString.getBytes("UTF-8"), Base64.NO_WRAP);
            encodeSign = new String(encoded, "UTF-8");

            String signKey = runtimeInfoManager.getApiKey();
            debugLog("SignKey: " + signKey);
            // The digest input is the API key, then the Base64 of the sign string, then the key
            // again; the SHA-256 result is Base64-encoded as the header value, and any exception
            // gives null.
            String shaInput = signKey + encodeSign + signKey;
            digest = MessageDigest.getInstance("SHA-256");
            digest.update(shaInput.getBytes("UTF-8"));
            shaOutput = digest.digest();

            String result = Base64.encodeToString(shaOutput, Base64.NO_WRAP);
            debugLog("encodeSign: " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addHeader(Request.Builder requestBuilder, String key, String value) {
        // Null or empty values are dropped so no empty headers are sent; this also covers failed
        // signing or failed device-info encoding.
        if (Util.isEmpty(value)) {
            return;
        }

        debugLog(String.format("Adding %s = %s", key, value));
        requestBuilder.addHeader(key, value);
    }

    private void appendHeaders(StringBuilder sb, Request request) {

        // Each listed name present on the request contributes the name followed directly by its
        // value, with no separator, in the list's order; absent names add nothing.
        for (String key : HeaderNames.SIGNED_HEADERS) {
            if (request.header(key) != null) {
                sb.append(key).append(request.header(key));
            }
        }
    }

    @NonNull
    private Request addCustomHeaders(@NonNull Request request) {
        Date currentTime = TimeManager.getInstance().getCurrentTime();

        Request.Builder requestBuilder = request.newBuilder();
        addHeader(requestBuilder, HeaderNames.PLAY_ID_HEADER, runtimeInfoManager.getSessionId());
        addHeader(requestBuilder, HeaderNames.API_KEY_HEADER, runtimeInfoManager.getSign());
        addHeader(requestBuilder, HeaderNames.APP_INSTALL_ID_HEADER, runtimeInfoManager.getAppInstallId());
        // The empty-string prefix turns numbers into text; a version of 0 still produces a header,
        // because "0" is not empty.
        addHeader(requestBuilder, HeaderNames.DATA_VERSION_HEADER, "" + runtimeInfoManager.getConfigVersion());
        // Epoch milliseconds from TimeManager's current time.
        addHeader(requestBuilder, HeaderNames.TIME_HEADER, "" + currentTime.getTime());
        addHeader(requestBuilder, HeaderNames.DEVICE_INFO_HEADER, getDeviceInfo());
        addHeader(requestBuilder, HeaderNames.SDK_VERSION_HEADER, "" + runtimeInfoManager.getSdkVersionCode());

        return requestBuilder.build();
    }

    private String getDeviceInfo() {
        if (Util.isEmpty(cachedDeviceInfo)) {
            cachedDeviceInfo = buildDeviceInfo();
        }

        return cachedDeviceInfo;
    }

    private void debugLog(String message) {
        // Debug logging is disabled.
    }

    private String digitalSign(Request request) {
        String sign = buildSignString(request);
        return sha256Sign(sign);
    }

    private String buildSignString(Request request) {
        StringBuilder signBuilder = new StringBuilder();
        String body = readBody(request);

        URI uri = request.url().uri();
        String url = uri.getRawPath(), query = uri.getRawQuery();

        if (TextUtils.isEmpty(query)) {
            query = "";
        } else {
            // Parameters are sorted as whole name=value strings, so a=2&b=1&a=1 is signed as
            // ?a=1&a=2&b=1 and the sent order does not affect the signature; an empty query adds
            // nothing, not even "?".
            String[] items = query.split("&");
            Arrays.sort(items);
            query = TextUtils.join("&", items);
            query = "?" + query;
        }

        signBuilder.append("url: ").append(url).append(query)
                .append(",header: ");
        appendHeaders(signBuilder, request);

        // Every space and newline is removed from the whole string, labels included, so it starts
        // as "url:/path" and whitespace inside a JSON body does not change the signature; tabs and
        // carriage returns stay.
        String result = signBuilder.append(",body: ").append(body)
                .toString()
                .replaceAll(" ", "")
                .replaceAll("\n", "");

        debugLog("calculateSignString: " + result);
        return result;
    }

    private Request applyHeaders(Request request) {
        // Until runtime info reports initialized, the request goes out with neither the added
        // headers nor a signature.
        if (!runtimeInfoManager.isInitialized()) {
            return request;
        }

        request = addCustomHeaders(request);
        request = signRequest(request);
        return request;
    }

    private String readBody(Request request) {
        RequestBody body = request.body();
        // GET requests and requests without a body sign an empty body; if writing fails, whatever
        // already reached the buffer is used as the body text.
        if (!request.method().equals("GET") && body != null) {
            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return buffer.readUtf8();
        }

        return "";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Modify the Request before calling proceed():
        Request originalRequest = chain.request();
        Request request = applyHeaders(originalRequest);
        return chain.proceed(request);
    }
}
