/*
 * Backend stand-in: the core's endpoints (server time, play log, user country from
 * Backend.country, meta info) and the images notifications name (/media/..., plain placeholders).
 */
package co.calnovik.game.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class CoreApi {
    private CoreApi() {
    }

    static void install(Backend b) {
        b.route("sdkapi.vendor.example", "/open/time", r -> b.envelope(new JsonObject()));
        b.route("api.sdk-service.example", "/api/play/log/new", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceId", "device-" + Math.abs(String.valueOf(r.getHeader("X-AppInstallId")).hashCode()));
            return b.envelope(answer);
        });
        b.route("api.sdk-service.example", "/api/meta/info", r -> b.envelope(new JsonObject()));
        b.route("sdkapi.example", "/media/*", r -> new MockResponse()
                .setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png(r.getRequestUrl().encodedPath()))));
        b.route("sdkapi.example", "/api/country", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("country", b.country);
            return b.envelope(answer);
        });
    }

    /** A small solid square, its colour taken from the image's name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
