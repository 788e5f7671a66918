// Stand-in for the shop's PHP server, which can't be had: the JDK's HTTP server on 127.0.0.1,
// answering the app's IPH*.php services from seed.json and from what the app sends (in memory).
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes by the file name at the end of the path (the folders before it are ignored); anything
 * that is not a service, such as an image, answers 404. Each start has a fresh copy of the seed.
 */
public final class ShopServer {

    /** The seeded customer, for logging in (the seed holds the md5 of the password). */
    public static final String SEED_EMAIL = "sara@example.com";
    public static final String SEED_PASSWORD = "basket2024";
    public static final String SEED_CUSTOMER_ID = "501";
    /** A product's barcode (Full Cream Milk, product 105). */
    public static final String SEED_SKU = "6291100001055";

    private final HttpServer server;
    private final Shop shop;

    private ShopServer(HttpServer server, Shop shop) {
        this.server = server;
        this.shop = shop;
    }

    /** Starts on port (0 picks a free one) with a fresh copy of the seed. */
    public static ShopServer start(int port) throws IOException {
        Shop shop;
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            if (in == null) {
                throw new IOException("/shopserver/seed.json is not on the class path");
            }
            shop = new Shop(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ShopServer s = new ShopServer(http, shop);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One request at a time: the shop's state is touched only here. */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            if (file.equals("IPH_AppHome.php")) {
                send(ex, 200, "text/html", homePage());
                return;
            }
            Shop.Api api = shop.routes.get(file);
            if (api == null) {
                send(ex, 404, "text/plain", "Not found: " + path);
                return;
            }
            JSONObject reply;
            try {
                reply = api.call(new Req(ex));
            } catch (RuntimeException | JSONException e) {
                reply = Shop.fail("Bad request: " + e, new JSONObject());
            }
            send(ex, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The home page: the top categories; a tap calls the app's bridge handler "cattapcallback". */
    private String homePage() throws JSONException {
        StringBuilder items = new StringBuilder();
        for (JSONObject c : shop.topCategories()) {
            String name = c.getString("name");
            String message = "tap," + c.getString("category_id") + ",\"" + name + "\"";
            items.append("<li><a href=\"#\" data-tap=\"").append(html(message))
                    .append("\" onclick=\"return tap(this)\">").append(html(name)).append("</a></li>\n");
        }
        return """
                <!DOCTYPE html>
                <html><head><meta charset="utf-8">
                <meta name="viewport" content="width=device-width, initial-scale=1">
                <title>Shop by category</title>
                <style>
                body { font-family: sans-serif; margin: 0; padding: 12px; }
                ul { list-style: none; padding: 0; }
                li a { display: block; padding: 14px; margin: 6px 0; background: #f48217; color: #fff;
                       text-decoration: none; border-radius: 6px; }
                </style>
                <script>
                // The app's web view hands the tap to its handler of that name.
                function tap(link) {
                  WVJBInterface.callHandler('cattapcallback', link.getAttribute('data-tap'), '');
                  return false;
                }
                </script></head>
                <body><h2>Shop by category</h2>
                <ul>
                """ + items + "</ul>\n</body></html>\n";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A request's parameters: data of a POSTed {"header", "data"} body, else the query string. */
    static final class Req {
        final Map<String, String> query = new HashMap<>();
        final JSONObject header, data;
        final String ip, base;

        Req(HttpExchange ex) throws IOException, JSONException {
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {  // '+' is kept: the app encodes spaces as %20 and sends e-mails as typed
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject root = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            JSONObject d = root.optJSONObject("data"), h = root.optJSONObject("header");
            data = d != null ? d : new JSONObject();
            header = h != null ? h : new JSONObject();
            ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        /** The parameter's text ("" when absent): from data, else from the query string. */
        String s(String key) {
            if (data.has(key) && !data.isNull(key)) {
                return data.optString(key);
            }
            return query.getOrDefault(key, "");
        }
    }
}
