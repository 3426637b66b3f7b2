/*
 * Sends HTTP requests through an OkHttp client whose two interceptors are built from the runtime
 * info. Asynchronous requests are held back until the runtime info is initialized and a server
 * time is known. send goes through dispatch, which either queues the request in pendingRequests or
 * passes it straight to sendAsync. flushPendingRequests drains that queue once isReadyToSend
 * holds, and otherwise starts a time sync instead. The constructor starts that sync at once,
 * onInitialized triggers a flush, and executeSync skips the queue and retries once against a
 * fallback host.
 */
package co.calnovik.game.core.manager;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import co.calnovik.game.core.callback.AbrSimpleCallback;
import co.calnovik.game.core.callback.HttpCallback;
import co.calnovik.game.core.exception.RequestErrorException;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.http.interceptor.GeneralResponseInterceptor;
import co.calnovik.game.core.http.interceptor.HeaderInterceptor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

public class HttpRequestManager {

    private static final String logTag = "HttpRequestManager";

    OkHttpClient httpClient;
    private RuntimeInfoManager runtimeInfo;
    /**
     * Requests held back while not ready, drained in insertion order by flushPendingRequests;
     * dispatch and flushPendingRequests touch it under this object's lock.
     */
    private Queue<PendingRequest> pendingRequests;

    /**
     * Set by syncServerTime so that later calls return early instead of sending a second time
     * request.
     */
    boolean timeSyncPending = false;

    public HttpRequestManager(RuntimeInfoManager runtimeInfo, AbrNotificationManager notificationManager) {
        this.runtimeInfo = runtimeInfo;
        pendingRequests = new LinkedList<>();

        // Interceptors run in the order they are added: the header interceptor first, then the
        // response interceptor.
        this.httpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(runtimeInfo))
                .addInterceptor(new GeneralResponseInterceptor(runtimeInfo, notificationManager))
                .build();

        // Runs only after httpClient is built because the time request is sent through it; it
        // returns at once if a server time is already known.
        syncServerTime();
    }

    private Callback wrapCallback(Request request, final Callback original) {
        return new WrappedCallback(this, request, original);
    }

    /**
     * Keeps the scheme, path, query and headers of the original request and swaps only the host,
     * so the same call can be repeated; ProxyManager.select always sends this host without a
     * proxy.
     */
    private Request redirectToSdkHost(Request req) {
        HttpUrl newUrl = req.url().newBuilder()
                .host("sdk.vendor.example")
                .build();
        return req.newBuilder().url(newUrl).build();
    }

    private HttpResponse executeRaw(HttpRequest request) throws IOException {
        Request okReq = request.buildOkRequest();
        Response response;
        // Only UnknownHostException leads to the single retry; any other IOException, or a failure
        // of the retry itself, reaches the caller.
        try {
            response = httpClient.newCall(okReq).execute();
        } catch (UnknownHostException e) {
            // Retry once against the fallback host
            LogHelper.debug(HttpRequestManager.logTag, "Retrying sync request due to: ", e);
            Request redirected = redirectToSdkHost(okReq);
            response = httpClient.newCall(redirected).execute();
        }

        return new HttpResponse(response);
    }

    /**
     * Synchronized so the readiness check and enqueuing cannot interleave with a flush. A request
     * is queued only when appendToPending is true and the manager is not ready; with
     * appendToPending false it is sent even before readiness.
     */
    private synchronized void dispatch(HttpRequest req, final HttpCallback callback, boolean appendToPending) {
        if (!isReadyToSend() && appendToPending) {
            // Runs before enqueuing: if older requests are already queued, it starts a time sync,
            // which itself returns early if one is pending or the time is known; with an empty
            // queue it does nothing.
            flushPendingRequests();
            enqueuePending(req, callback);
        } else {
            sendAsync(req, callback);
        }
    }

    private void enqueuePending(HttpRequest req, HttpCallback callback) {
        pendingRequests.add(new PendingRequest(req, callback));
    }

    private boolean isReadyToSend() {
        return runtimeInfo.isInitialized() && TimeManager.getInstance().hasServerTime();
    }

    /**
     * While not ready, it asks for a server time instead of sending, so a later flush can succeed.
     * The inner synchronized block re-enters the lock the method already holds.
     */
    final synchronized void flushPendingRequests() {
        LogHelper.debug(logTag, "Sending pending requests.");
        if (pendingRequests.isEmpty()) return;
        if (!isReadyToSend()) {
            syncServerTime();
            return;
        }

        synchronized (this) {
            while (!pendingRequests.isEmpty()) {
                PendingRequest p = pendingRequests.poll();
                sendAsync(p.getRequest(), p.getCallback());
            }
        }
    }

    private void sendAsync(HttpRequest req, HttpCallback callback) {
        Request okReq = req.buildOkRequest();

        // A null callback becomes HttpCallback.EmptyCallback so that build() and the wrapper
        // always get an object.
        if (callback == null)
            callback = HttpCallback.EmptyCallback;

        // The wrapper receives this manager and the built OkHttp request along with the Callback
        // built from the caller's callback.
        Callback wrapped = wrapCallback(okReq, callback.build());
        httpClient
                .newCall(okReq)
                .enqueue(wrapped);
    }

    /**
     * The two early returns mean repeated calls from the constructor and from flushPendingRequests
     * send at most one time request while timeSyncPending stays set.
     */
    private void syncServerTime() {
        if (timeSyncPending || TimeManager.getInstance().hasServerTime())
            return;

        timeSyncPending = true;
        final String endpoint = "https://sdkapi.vendor.example/open/time";
        // appendToPending is false because readiness depends on the very server time this request
        // fetches; queued, it would never go out.
        dispatch(new HttpRequest().asGet(endpoint), new TimeSyncCallback(this), false);
    }

    /**
     * Blocks the calling thread and ignores initialization and server time. An unsuccessful
     * response becomes a RequestErrorException carrying the status code and body; otherwise the
     * body is parsed as JSON into klass.
     */
    public <T> T executeSync(HttpRequest req, Class<? extends T> klass) throws IOException, RequestErrorException {
        HttpResponse resp = executeRaw(req);
        LogHelper.debug(HttpRequestManager.logTag, "Sync Response: " + resp.getBody().asString());
        if (!resp.isSuccessful()) {
            throw new RequestErrorException("failed", AbrSimpleCallback.buildErrorResponse(resp.getCode(), resp.getBody().asString()));
        }

        return AbrSimpleCallback.fromJson(resp.getBody().asString(), klass);
    }

    /**
     * If the server time is still missing, the requests stay queued and the flush starts a time
     * sync instead.
     */
    void onInitialized() {
        LogHelper.debug(logTag, "Successfully initialized.");
        flushPendingRequests();
    }

    public void send(HttpRequest req, HttpCallback callback) {
        // appendToPending is true, so the request may wait in the queue until the manager is
        // ready.
        dispatch(req, callback, true);
    }

    /**
     * Pairs a request with its callback so that both survive queuing and are sent together later.
     */
    private static class PendingRequest {
        private HttpRequest request;
        private HttpCallback callback;

        PendingRequest(HttpRequest r, HttpCallback c) {
            request = r;
            callback = c;
        }

        public HttpCallback getCallback() {
            return callback;
        }

        public HttpRequest getRequest() {
            return request;
        }
    }
}
