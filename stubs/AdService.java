/*
 * Stand-in for the ad service that unnamed.AdManager talks to; the real service is not part of
 * this project. Run as `java stubs/AdService.java PORT`: it listens on 127.0.0.1:PORT as the HTTP
 * proxy that the emulator's JVM is pointed at (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
 * so requests arrive with the service's absolute URLs. It answers from what it is sent:
 *   POST .../GetAds            the ad as JSON, its image sized to the posted width and height
 *   GET  .../Image?width&height a plain PNG of that size
 *   GET  .../Beacon, .../Click  200
 *   GET  .../GetUserAgent?model=M  a user-agent string for device model M
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdService {

    private static final String base = "http://api.adservice.example/Advertisement/1.1/";

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/Advertisement/1.1/", AdService::handle);
        server.start();
        System.out.println("Ad service stand-in on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/plain";
        if (name.equals("GetAds")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String aid = form.getOrDefault("aid", "");
            body = ("{\"isAdFound\":\"true\",\"url\":\"" + base + "Click?aid=" + aid + "\","
                    + "\"image\":\"" + base + "Image?width=" + form.get("width") + "&height=" + form.get("height") + "\","
                    + "\"type\":\"image\",\"text\":\"Sample ad for " + aid + "\",\"ShowAt\":\"\","
                    + "\"BeaconURL\":\"" + base + "Beacon?aid=" + aid + "\"}").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (name.equals("Image")) {
            BufferedImage image = new BufferedImage(Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height")),
                    BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(30, 120, 200));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            type = "image/png";
        } else if (name.equals("GetUserAgent")) {
            body = ("Mozilla/5.0 (" + query.get("model") + "; MIDP-2.0; CLDC-1.1)").getBytes(StandardCharsets.UTF_8);
        } else {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
