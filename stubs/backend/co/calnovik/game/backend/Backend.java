/*
 * Stand-in for the SDK's backend servers. The SDK sends every connection through its HTTP proxy
 * proxy.vendor.example:15367 (ProxyManager); the JVM's hosts table (stubs/hosts) points that name
 * here, and this MockWebServer answers as the proxy: it accepts CONNECT, speaks TLS with a
 * certificate for every host in the table, and routes each request by its Host header and path.
 * Every JSON answer carries the config envelope (version, time, useProxy, module configs).
 */
package co.calnovik.game.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {
    public static final int PORT = 15367;

    public interface Handler {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private static Backend instance;
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<RecordedRequest> recorded = new CopyOnWriteArrayList<>();
    private final Set<String> unreachable = ConcurrentHashMap.newKeySet();
    private JsonObject config;
    /**
     * This machine's country, in which the country service places every caller, all of them being
     * on this machine; IR unless set.
     */
    public volatile String country = "IR";

    private Backend() {
        resetConfig();
        CoreApi.install(this);
        PushApi.install(this);
        AdServer.install(this);
        IabServer.install(this);
        AdApi.install(this);
    }

    /**
     * Starts the stand-in once per JVM and makes this JVM trust its certificate; call it before
     * the first HTTPS client is built.
     */
    public static synchronized Backend start() {
        if (instance == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            try {
                Backend backend = new Backend();
                backend.listen();
                instance = backend;
            } catch (Exception e) {
                throw new IllegalStateException("Backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    private void listen() throws Exception {
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("backend stand-in");
        for (String host : hostNames()) {
            cert.addSubjectAlternativeName(host);
        }
        HeldCertificate held = cert.build();
        trust(held);
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return Backend.this.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    /** The names of the hosts table the JVM was started with. */
    private static List<String> hostNames() throws Exception {
        List<String> names = new ArrayList<>();
        String table = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        for (String line : Files.readAllLines(Paths.get(table))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && !parts[0].startsWith("#")) {
                for (int i = 1; i < parts.length; i++) {
                    names.add(parts[i]);
                }
            }
        }
        return names;
    }

    private static void trust(HeldCertificate held) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", held.certificate());
        File file = File.createTempFile("backend-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            String target = request.getRequestLine().split(" ")[1].split(":")[0];
            if (unreachable.contains(target)) {
                return new MockResponse().setResponseCode(503);
            }
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        recorded.add(request);
        String host = host(request);
        String path = request.getRequestUrl().encodedPath();
        Handler handler = routes.get(host + path);
        if (handler == null) {
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                String key = route.getKey();
                if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))) {
                    handler = route.getValue();
                    break;
                }
            }
        }
        if (handler == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"message\":\"no such endpoint\"}");
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody("{\"message\":\"" + e + "\"}");
        }
    }

    private static String host(RecordedRequest request) {
        String host = request.getHeader("Host");
        return host == null ? "" : host.split(":")[0];
    }

    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** While a host is unreachable, the proxy refuses to connect to it, as a network loss would. */
    public void reachable(String host, boolean yes) {
        if (yes) {
            unreachable.remove(host);
        } else {
            unreachable.add(host);
        }
    }

    /** The requests taken so far for that host whose path starts with pathPrefix. */
    public List<RecordedRequest> requests(String host, String pathPrefix) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : recorded) {
            if (host.equals(host(r)) && r.getRequestUrl().encodedPath().startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The config every answer carries; tests may change it. */
    public synchronized JsonObject config() {
        return config;
    }

    /** Back to the first config, the core's own routes and no recorded requests. */
    public synchronized void reset() {
        resetConfig();
        CoreApi.install(this);
        unreachable.clear();
        recorded.clear();
        country = "IR";
    }

    private void resetConfig() {
        config = new JsonObject();
        config.addProperty("version", 2);
        config.addProperty("useProxy", true);
    }

    /** A 200 JSON answer: the body's fields, then the envelope's where the body has none. */
    public synchronized MockResponse envelope(JsonObject body) {
        JsonObject answer = body.deepCopy();
        for (Map.Entry<String, JsonElement> field : config.entrySet()) {
            if (!answer.has(field.getKey())) {
                answer.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        if (!answer.has("time")) {
            answer.addProperty("time", System.currentTimeMillis());
        }
        return json(answer.toString());
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    public static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }
}
