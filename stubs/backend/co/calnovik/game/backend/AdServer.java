// Stand-in for the Deema ad server (https://ads.example/) and the public-IP lookups
// (https://ip.example, backup https://checkip.example) that agency.deema.sdk calls.
package co.calnovik.game.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Ad request: GET https://ads.example/?c=FORMAT&placementId=N&... (c: b banner, v video, n native).
 * Placements served: n 6 (answer without adm), 7 (title, data, two images), 8 (one image missing on the server), 9 (adm
 * not JSON); b 3; v 20 (inline VAST), 21 (wrapper of 20), 22 (broken XML), 23 (media file
 * missing), 24 (wrapper of itself, past any wrapper limit). Any other placement and format gets
 * {"error": ...}. Media: /media/NAME_WxH.png (solid placeholder), /media/ad.mp4 (placeholder
 * bytes); VAST documents: /vast/N; trackers and click targets: /track/..., /click/... (200, empty).
 * IP: ip.example and checkip.example answer a documentation address unless turned off below.
 */
public class AdServer {

    public static final String IP = "203.0.113.7";
    public static final int MEDIA_SIZE = 10000;

    /** Tests switch the lookups off to reach the backup and the error path. */
    public static volatile boolean ipDown = false;
    public static volatile boolean backupIpDown = false;

    public static void install(Backend b) {
        b.route("ads.example", "/", r -> {
            HttpUrl url = r.getRequestUrl();
            String c = url.queryParameter("c");
            int p = Integer.parseInt(url.queryParameter("placementId"));
            String answer = answer(c, p);
            return Backend.json(answer != null ? answer
                    : "{\"error\":\"No ad for placement " + p + " and format " + c + "\"}");
        });
        b.route("ads.example", "/vast/*", r -> {
            String vast = vast(Integer.parseInt(r.getRequestUrl().pathSegments().get(1)));
            return vast != null ? new MockResponse().setHeader("Content-Type", "application/xml").setBody(vast)
                    : new MockResponse().setResponseCode(404);
        });
        b.route("ads.example", "/media/*", r -> {
            String name = r.getRequestUrl().pathSegments().get(1);
            if (name.equals("ad.mp4")) {
                // Unlike a real ad server, which sends a playable MP4 file, this answers with
                // MEDIA_SIZE zero bytes under a video/mp4 type, so only the download itself, its
                // type and its length match a real one, not what a player would do with the
                // content.
                return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[MEDIA_SIZE]));
            }
            if (!name.matches("(icon|main|endcard|banner)_\\d+x\\d+\\.png")) {
                return new MockResponse().setResponseCode(404);
            }
            String[] size = name.replaceAll("^[a-z]+_|\\.png$", "").split("x");
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png(Integer.parseInt(size[0]), Integer.parseInt(size[1]))));
        });
        b.route("ads.example", "/track/*", r -> new MockResponse());
        b.route("ads.example", "/click/*", r -> new MockResponse());
        // A real public-IP lookup reports the caller's own public address; this one gives the same
        // fixed IP to every caller, and only the ipDown flag changes its answer, to a 503. The
        // backup route below works the same way with backupIpDown.
        b.route("ip.example", "/", r -> ipDown ? new MockResponse().setResponseCode(503) : new MockResponse().setBody(IP + "\n"));
        b.route("checkip.example", "/", r -> backupIpDown ? new MockResponse().setResponseCode(503) : new MockResponse().setBody(IP + "\n"));
    }

    private static String answer(String c, int p) {
        String base = "{\"placementId\":" + p + ",\"pricing-cpm\":" + (p / 10.0);
        if ("n".equals(c) && p == 6) {
            return base + "}";
        }
        if ("n".equals(c) && p >= 7 && p <= 9) {
            return base + ",\"adm\":" + quote(p == 9 ? "<native/>" : nativeAdm(p)) + "}";
        }
        if ("b".equals(c) && p == 3) {
            return base + ",\"deal\":\"deal-" + p + "\",\"width\":320,\"height\":50,\"instl\":0,\"adm\":"
                    + quote("<a href=\"https://ads.example/click/" + p + "\"><img src=\"https://ads.example/media/banner_320x50.png\"/></a>") + "}";
        }
        if ("v".equals(c) && vast(p) != null) {
            return base + ",\"skip\":1,\"skipmin\":5,\"adm\":" + quote(vast(p)) + "}";
        }
        return null;
    }

    private static String nativeAdm(int p) {
        String t = "https://ads.example/track/";
        return "{\"ver\":\"1.2\",\"link\":{\"url\":\"https://ads.example/click/" + p + "\",\"clicktrackers\":[\"" + t + "click/" + p + "\"]},"
                + "\"imptrackers\":[\"" + t + "imp/" + p + "\",\"" + t + "imp2/" + p + "\"],"
                + "\"assets\":[{\"id\":\"1\",\"title\":{\"text\":\"Ad " + p + "\"}},"
                + "{\"id\":\"2\",\"data\":{\"value\":\"Play now\"}},"
                + "{\"id\":\"3\",\"img\":{\"url\":\"https://ads.example/media/icon_64x64.png\",\"w\":64,\"h\":64}},"
                + "{\"id\":\"4\",\"img\":{\"url\":\"https://ads.example/media/" + (p == 8 ? "gone" : "main_320x180.png") + "\",\"w\":320,\"h\":180}}]}";
    }

    /** The VAST document of a video placement, or null. */
    public static String vast(int p) {
        String t = "https://ads.example/track/";
        if (p == 21 || p == 24) {
            return "<VAST version=\"3.0\"><Ad id=\"" + p + "\"><Wrapper><AdSystem>stand-in</AdSystem>"
                    + "<VASTAdTagURI>https://ads.example/vast/" + (p == 21 ? 20 : 24) + "</VASTAdTagURI>"
                    + "<Impression>" + t + "imp/" + p + "</Impression><Creatives><Creative><Linear><TrackingEvents>"
                    + "<Tracking event=\"start\">" + t + "start/" + p + "</Tracking></TrackingEvents></Linear></Creative></Creatives>"
                    + "</Wrapper></Ad></VAST>";
        }
        if (p == 22) {
            return "<VAST version=\"3.0\"><Ad><InLine>";
        }
        if (p != 20 && p != 23) {
            return null;
        }
        StringBuilder tracking = new StringBuilder();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip", "close"}) {
            tracking.append("<Tracking event=\"").append(e).append("\">").append(t).append(e).append('/').append(p).append("</Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"" + p + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Ad " + p + "</AdTitle>"
                + "<Error>" + t + "error/" + p + "</Error><Impression>" + t + "imp/" + p + "</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://ads.example/click/" + p + "</ClickThrough>"
                + "<ClickTracking>" + t + "click/" + p + "</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/x-flv\" width=\"640\" height=\"360\">https://ads.example/media/ad.flv</MediaFile>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">https://ads.example/media/"
                + (p == 23 ? "gone.mp4" : "ad.mp4") + "</MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"320\" height=\"480\">"
                + "<StaticResource creativeType=\"image/png\">https://ads.example/media/endcard_320x480.png</StaticResource>"
                + "<TrackingEvents><Tracking event=\"creativeView\">" + t + "endcard/" + p + "</Tracking></TrackingEvents>"
                + "<CompanionClickThrough>https://ads.example/click/endcard/" + p + "</CompanionClickThrough>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static String quote(String s) {
        return new com.google.gson.JsonPrimitive(s).toString();
    }

    /** A solid placeholder PNG. */
    private static byte[] png(int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
