/*
 * Reads each HTTP response body as text, tries to parse it as a GeneralResponse, and passes any
 * parsed result to the proxy manager. Once runtime info reports initialized, it also passes the
 * result to the config manager, the device-id store and the notification manager. The body is then
 * rebuilt from the same text and content type, so code further down the chain can still read it.
 */
package co.calnovik.game.core.http.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.AbrNotificationManager;
import co.calnovik.game.core.manager.ProxyManager;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class GeneralResponseInterceptor implements Interceptor {

    private RuntimeInfoManager runtimeInfoManager;
    private AbrNotificationManager notificationManager;

    public GeneralResponseInterceptor(RuntimeInfoManager runtimeInfoManager, AbrNotificationManager notificationManager) {
        this.runtimeInfoManager = runtimeInfoManager;
        this.notificationManager = notificationManager;
    }

    /**
     * Returns null for empty text or for JSON that Gson rejects, so non-JSON or malformed bodies
     * are ignored instead of failing the request.
     */
    private GeneralResponse parseResponse(String body) {
        if (Util.isEmpty(body)) {
            return null;
        }

        try {
            return JsonHelper.getGson().fromJson(body, GeneralResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void handleResponse(String body) {
        GeneralResponse resp = parseResponse(body);
        if (resp == null) {
            return;
        }

        // The proxy update runs even before initialization; the config, device-id and notification
        // updates wait until the runtime info manager reports initialized.
        ProxyManager.getInstance().updateFromResponse(resp);

        if (runtimeInfoManager.isInitialized()) {
            runtimeInfoManager.getConfigManager().updateConfig(resp);
            runtimeInfoManager.storeDeviceId(resp.getDeviceId());
            notificationManager.handleNotificationResponse(resp);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // The body can only be read once, so it is rebuilt after reading.
        ResponseBody body = response.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            // string() reads the whole body and closes it; a read failure throws IOException out
            // of intercept.
            String content = body.string();
            handleResponse(content);

            // Recreated with the original content type, so downstream parsing sees the same media
            // type and the same text.
            body = ResponseBody.create(contentType, content);
            response = response.newBuilder()
                    .body(body)
                    .build();
        }
        return response;
    }
}
