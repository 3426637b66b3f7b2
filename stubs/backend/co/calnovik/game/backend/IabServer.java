/*
 * Backend stand-in: the SDK's own store "Direct" (SKU details, buy, the payment page, purchase by
 * token, owned purchases, consume, login), and the SDK's purchase validation (validate, check,
 * consume), which passes the Direct store's purchases whose signature holds. A store product's
 * price is the number its SKU ends with, in Rial (a SKU without one is not sold). Purchases are
 * signed with this stand-in's RSA key and held per device (the adId of the X-DeviceInfo header).
 * Every purchase stays unpaid: only test code (the tests' TestBank) marks one paid, as the bank
 * would when the user pays, and may do so at the buy request through onBuy.
 */
package co.calnovik.game.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class IabServer {
    public static final String API = "sdkapi.iabservice.example";
    public static final String PAY = "sdkapi.gamesdk.example";
    /** Where the payment page sends the browser back to the game (PurchaseActivity's filter). */
    public static final String RETURN_URL = "fentenexdirectiab://purchase";

    private static final Pattern PRICE = Pattern.compile("(\\d+)$");
    private static final KeyPair KEYS = keys();
    static final AtomicInteger ORDERS = new AtomicInteger();
    private static final Random RANDOM = new Random();

    /** Purchases of the Direct store by token. */
    static final Map<String, Txn> TXNS = new ConcurrentHashMap<>();
    /** Told of each new purchase at its buy request; nothing by default. */
    static volatile Consumer<Txn> onBuy = t -> { };
    /** Purchases the validation has passed, by store purchase token. */
    private static final Map<String, Checked> CHECKED = new ConcurrentHashMap<>();
    /** Login codes sent, by mobile number. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private IabServer() {
    }

    static final class Txn {
        String token;
        String device;
        String packageName;
        String sku;
        String payload;
        long price;
        boolean paid;
        boolean consumed;
        String purchase;
        String signature;
    }

    private static final class Checked {
        String purchaseData;
        String signature;
        boolean consumed;
        boolean reported;
    }

    public static void install(Backend b) {
        b.route(API, "/api/iab/validate/*", r -> {
            JsonObject body = Backend.body(r);
            return b.envelope(verdict(lastSegment(r), body.get("purchaseData").getAsString(), body.get("signature").getAsString()));
        });
        b.route(API, "/api/iab/check/*", r -> {
            JsonArray answer = new JsonArray();
            for (JsonElement item : JsonParser.parseString(r.getBody().clone().readUtf8()).getAsJsonArray()) {
                JsonObject p = item.getAsJsonObject();
                answer.add(verdict(lastSegment(r), p.get("purchaseData").getAsString(), p.get("signature").getAsString()));
            }
            return Backend.json(answer.toString());
        });
        b.route(API, "/api/iab/consume/*", r -> {
            Checked c = CHECKED.get(lastSegment(r));
            if (c == null) {
                return error(404, 8, "Item not owned");
            }
            c.consumed = true;
            return b.envelope(item(c));
        });
        b.route(API, "/api/direct-iab/sku-details", r -> {
            JsonObject body = Backend.body(r);
            JsonArray list = new JsonArray();
            for (JsonElement sku : body.getAsJsonArray("skus")) {
                if (price(sku.getAsString()) >= 0) {
                    list.add(detail(sku.getAsString(), body.get("type").getAsString()));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return b.envelope(answer);
        });
        b.route(API, "/api/direct-iab/buy", r -> {
            JsonObject body = Backend.body(r);
            String sku = body.get("sku").getAsString();
            String device = device(r);
            if (price(sku) < 0) {
                return error(404, 4, "Item unavailable");
            }
            for (Txn t : TXNS.values()) {
                if (t.device.equals(device) && t.sku.equals(sku) && t.paid && !t.consumed) {
                    return error(409, 7, "Item already owned");
                }
            }
            Txn t = new Txn();
            t.token = UUID.randomUUID().toString().replace("-", "");
            t.device = device;
            t.packageName = deviceInfo(r).get("packageName").getAsString();
            t.sku = sku;
            t.payload = body.has("developerPayload") ? body.get("developerPayload").getAsString() : null;
            t.price = price(sku);
            TXNS.put(t.token, t);
            onBuy.accept(t);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("token", t.token);
            answer.add("skuDetailResponse", detail(sku, body.get("type").getAsString()));
            if (t.paid) {
                answer.addProperty("status", "DONE");
                answer.addProperty("purchaseStr", t.purchase);
                answer.addProperty("signature", t.signature);
            } else {
                answer.addProperty("status", "INIT");
            }
            return b.envelope(answer);
        });
        b.route(PAY, "/open/direct-iab/pay", r -> {
            HttpUrl url = r.getRequestUrl();
            Txn t = TXNS.get(String.valueOf(url.queryParameter("purchaseToken")));
            if (t == null || !t.device.equals(url.queryParameter("deviceId"))) {
                return new MockResponse().setResponseCode(404).setBody("<html>No such payment</html>");
            }
            if (t.paid) {
                return new MockResponse().setResponseCode(302)
                        .setHeader("Location", RETURN_URL + "?status=success&purchaseToken=" + t.token);
            }
            return new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html>Pay " + t.price + " Rial for " + t.sku + "</html>");
        });
        b.route(API, "/api/direct-iab/purchase", r -> {
            Txn t = TXNS.get(String.valueOf(r.getRequestUrl().queryParameter("token")));
            if (t == null) {
                return error(404, 8, "No such purchase");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("status", t.paid ? "DONE" : "TNX_INIT");
            answer.addProperty("purchase", t.purchase);
            answer.addProperty("signature", t.signature);
            return b.envelope(answer);
        });
        b.route(API, "/api/direct-iab/purchases", r -> {
            String device = device(r);
            JsonArray skus = new JsonArray();
            JsonArray purchases = new JsonArray();
            JsonArray signatures = new JsonArray();
            for (Txn t : TXNS.values()) {
                if (t.device.equals(device) && t.paid && !t.consumed) {
                    skus.add(t.sku);
                    purchases.add(t.purchase);
                    signatures.add(t.signature);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("skuList", skus);
            answer.add("purchaseList", purchases);
            answer.add("signatureList", signatures);
            return b.envelope(answer);
        });
        b.route(API, "/api/direct-iab/consume", r -> {
            Txn t = TXNS.get(String.valueOf(r.getRequestUrl().queryParameter("purchaseToken")));
            if (t == null || !t.device.equals(device(r)) || !t.paid || t.consumed) {
                return error(404, 8, "Item not owned");
            }
            t.consumed = true;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return b.envelope(answer);
        });
        b.route(API, "/api/direct-iab/login", r -> {
            String mobile = Backend.body(r).get("mobileNumber").getAsString();
            if (!mobile.matches("09\\d{9}")) {
                return error(400, 5, "Invalid mobile number");
            }
            CODES.put(mobile, String.valueOf(10000 + RANDOM.nextInt(90000)));
            return b.envelope(new JsonObject());
        });
        b.route(API, "/api/direct-iab/login/verify", r -> {
            JsonObject body = Backend.body(r);
            String code = CODES.get(body.get("mobileNumber").getAsString());
            if (code == null || !body.has("code") || !code.equals(body.get("code").getAsString())) {
                return error(401, 1, "Wrong code");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("accessKey", UUID.randomUUID().toString());
            return b.envelope(answer);
        });
    }

    /**
     * OK for a purchase the Direct store signed (with whether it is consumed and was reported
     * before), FAKE when the signature does not hold, FAILED for a store this backend cannot ask.
     */
    private static JsonObject verdict(String store, String purchaseData, String signature) {
        if (!"Direct".equals(store) || !verify(purchaseData, signature)) {
            JsonObject item = new JsonObject();
            item.addProperty("status", "Direct".equals(store) ? "FAKE" : "FAILED");
            item.addProperty("purchaseData", purchaseData);
            item.addProperty("signature", signature);
            return item;
        }
        String token = JsonParser.parseString(purchaseData).getAsJsonObject().get("purchaseToken").getAsString();
        Checked c = CHECKED.computeIfAbsent(token, k -> new Checked());
        c.purchaseData = purchaseData;
        c.signature = signature;
        JsonObject item = item(c);
        c.reported = true;
        return item;
    }

    private static JsonObject item(Checked c) {
        JsonObject purchase = JsonParser.parseString(c.purchaseData).getAsJsonObject();
        purchase.addProperty("itemType", "inapp");
        JsonObject item = new JsonObject();
        item.addProperty("status", "OK");
        item.addProperty("consumed", c.consumed);
        item.addProperty("reported", c.reported);
        item.addProperty("purchaseData", c.purchaseData);
        item.addProperty("signature", c.signature);
        item.addProperty("purchaseToken", purchase.get("purchaseToken").getAsString());
        item.add("purchase", purchase);
        return item;
    }

    /** The last path segment: the store name, or the purchase token of consume. */
    private static String lastSegment(RecordedRequest r) {
        List<String> segments = r.getRequestUrl().pathSegments();
        return segments.get(segments.size() - 1);
    }

    /** The purchase of a paid order, as the store issues it, signed. */
    static void issue(Txn t) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "DIRECT." + ORDERS.incrementAndGet());
        purchase.addProperty("packageName", t.packageName);
        purchase.addProperty("productId", t.sku);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("developerPayload", t.payload);
        purchase.addProperty("purchaseToken", t.token);
        t.purchase = purchase.toString();
        t.signature = sign(t.purchase);
    }

    /** The code the login SMS would carry to this number. */
    public static String loginCode(String mobileNumber) {
        return CODES.get(mobileNumber);
    }

    /** Whether the Direct store signed this purchase. */
    static boolean verify(String purchase, String signature) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KEYS.getPublic());
            s.update(purchase.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(KEYS.getPrivate());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The price in Rial: the number the SKU ends with, or -1 when the store does not sell it. */
    static long price(String sku) {
        Matcher m = PRICE.matcher(sku);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private static JsonObject detail(String sku, String type) {
        long price = price(sku);
        JsonObject d = new JsonObject();
        d.addProperty("productId", sku);
        d.addProperty("type", type);
        d.addProperty("title", sku.replace('_', ' '));
        d.addProperty("description", sku.replace('_', ' '));
        d.addProperty("price", String.format(Locale.US, "%,d \u0631\u06cc\u0627\u0644", price));
        d.addProperty("price_currency_code", "IRR");
        d.addProperty("price_amount", price);
        return d;
    }

    static JsonObject deviceInfo(RecordedRequest r) {
        String info = new String(Base64.getDecoder().decode(r.getHeader("X-DeviceInfo")), StandardCharsets.UTF_8);
        return JsonParser.parseString(info).getAsJsonObject();
    }

    static String device(RecordedRequest r) {
        return deviceInfo(r).get("adId").getAsString();
    }

    public static MockResponse error(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return Backend.json(body.toString()).setResponseCode(status);
    }
}
