// Stand-in for the ad server that AdManager asks (http://ad.getjar.com/export/).
// The real ad service can't be had here; this small HTTP server answers on
// 127.0.0.1 as the emulator's HTTP proxy: POST .../export/ gets the <mad> XML
// that AdManager parses, computed from the request, and GET .../banner/NAME
// serves a banner image from this folder. Ads come from ads.txt beside it.
// Run: java stubs/AdServer.java [port]   (default 8088)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    static final Path DIR = Path.of(System.getProperty("stubs.dir", "stubs"));
    static long nextUser = System.currentTimeMillis() % 1000000;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("ad server on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange x) throws java.io.IOException {
        String path = x.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml";
        if (path.endsWith("/export/") && x.getRequestMethod().equals("POST")) {
            body = answer(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.contains("/banner/") && Files.isRegularFile(DIR.resolve(path.substring(path.lastIndexOf('/') + 1)))) {
            body = Files.readAllBytes(DIR.resolve(path.substring(path.lastIndexOf('/') + 1)));
            type = "image/png";
        } else {
            x.sendResponseHeaders(404, -1);
            return;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String data) {
        Map<String, String> values = new HashMap<>();
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The <mad> answer: a user id for a new user, and the ad after the last one shown. */
    static synchronized String answer(Map<String, String> request) throws java.io.IOException {
        List<String> ads = Files.readAllLines(DIR.resolve("ads.txt"), StandardCharsets.UTF_8);
        String last = request.getOrDefault("impressions", "");
        int next = 0;
        for (int i = 0; i < ads.size(); i++) {
            if (!last.isEmpty() && last.startsWith(ads.get(i).split("\\|")[0] + "-")) {
                next = (i + 1) % ads.size();
            }
        }
        String[] ad = ads.get(next).split("\\|", 3);
        StringBuilder xml = new StringBuilder("<mad>");
        if (request.getOrDefault("userID", "").isEmpty()) {
            xml.append("<userID>").append(++nextUser).append("</userID>");
        }
        xml.append("<link>http://ad.getjar.com/click/?publisherID=").append(request.get("publisherID"))
                .append("</link><ads><ad><impID>").append(ad[0]).append("</impID><bannerURL>")
                .append(ad[1].isEmpty() ? "" : "http://ad.getjar.com/banner/" + ad[1])
                .append("</bannerURL><text>").append(ad[2].replace("&", "&amp;").replace("<", "&lt;"))
                .append("</text></ad></ads></mad>");
        return xml.toString();
    }
}
