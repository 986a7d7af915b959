/*
 * Stand-in for the realty API server behind Constants.BASE_URL, which can't be had here: a small
 * HTTP server on 127.0.0.1 answering the app's ApiInterface from the data file adverts.json beside
 * it (filters, paging, distances, categories, device registration, reports).
 */
package realty.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's API from two bundled resources: adverts.json, whose {host} markers become this
 * server's own address so image links point back here, and placeholder.png, served for any path
 * whose first segment is images. handle logs each request in requests, then routes on the second
 * path segment and the method. list copies each advert before adding a km distance, so the loaded
 * data stays unchanged. It sorts by distance only when both lat and lng are present, and treats a
 * missing, empty or zero number parameter as no bound. Device bodies and reported advert ids
 * collect in the synchronized lists for callers to inspect.
 */
public class RealtyServer {
    private final HttpServer server;
    private final JsonArray adverts;
    private final JsonArray categories;
    private final byte[] placeholder;
    /** Each request as "METHOD /path?query", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The bodies of the device registrations received. */
    public final List<JsonObject> devices = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The ids of the adverts reported. */
    public final List<Integer> reports = Collections.synchronizedList(new ArrayList<Integer>());

    public RealtyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        String data = new String(read(RealtyServer.class.getResourceAsStream("adverts.json")), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(data.replace("{host}", host)).getAsJsonObject();
        adverts = root.getAsJsonArray("adverts");
        categories = root.getAsJsonArray("categories");
        placeholder = read(RealtyServer.class.getResourceAsStream("placeholder.png"));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for Constants.BASE_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RealtyServer server = new RealtyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        requests.add(method + " " + path + (query != null ? "?" + query : ""));
        String[] parts = path.replaceFirst("^/", "").split("/");
        if (parts[0].equals("images")) {
            respond(exchange, 200, "image/png", placeholder);
        } else if (parts.length == 2 && parts[1].equals("advert") && method.equals("GET")) {
            json(exchange, 200, list(params(query)));
        } else if (parts.length == 3 && parts[1].equals("advert") && method.equals("GET")) {
            JsonObject advert = find(parts[2]);
            if (advert == null) json(exchange, 404, error("Advert not found"));
            else json(exchange, 200, advert);
        } else if (parts.length == 2 && parts[1].equals("category") && method.equals("GET")) {
            json(exchange, 200, categories);
        } else if (parts.length == 2 && parts[1].equals("device") && method.equals("POST")) {
            devices.add(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            json(exchange, 200, new JsonObject());
        } else if (parts.length == 3 && parts[1].equals("report") && method.equals("POST")) {
            JsonObject advert = find(parts[2]);
            if (advert == null) {
                json(exchange, 404, error("Advert not found"));
            } else {
                reports.add(advert.get("id").getAsInt());
                json(exchange, 200, new JsonObject());
            }
        } else {
            json(exchange, 404, error("Not found"));
        }
    }

    /** The adverts matching the query, nearest first when a position is given, then paged. */
    JsonObject list(Map<String, String> q) {
        int category = number(q, "category");
        List<String> subs = q.containsKey("sub_categories") && !q.get("sub_categories").isEmpty()
                ? Arrays.asList(q.get("sub_categories").split("\\|")) : null;
        String type = q.get("type");
        String address = q.get("address");
        boolean located = q.containsKey("lat") && q.containsKey("lng");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : adverts) {
            JsonObject a = element.getAsJsonObject().deepCopy();
            if (category != 0 && a.get("category_id").getAsInt() != category) continue;
            if (subs != null && !subs.contains(a.get("sub_category").getAsString())) continue;
            if (type != null && !type.isEmpty() && !type.equals(a.get("type").getAsString())) continue;
            if (!within(a.get("price").getAsInt(), number(q, "price_from"), number(q, "price_to"))) continue;
            if (!within(a.get("area").getAsInt(), number(q, "area_from"), number(q, "area_to"))) continue;
            if (address != null && !address.isEmpty()
                    && !address.toLowerCase(Locale.ROOT).contains(a.get("city").getAsString().toLowerCase(Locale.ROOT))) continue;
            if (located) {
                JsonObject gps = a.getAsJsonObject("gps");
                a.addProperty("distance", distance(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")),
                        gps.get("lat").getAsDouble(), gps.get("lng").getAsDouble()));
            }
            found.add(a);
        }
        if (located) found.sort(Comparator.comparingDouble(a -> a.get("distance").getAsDouble()));
        int offset = Math.min(number(q, "offset"), found.size());
        int limit = number(q, "limit");
        int end = limit == 0 ? found.size() : Math.min(found.size(), offset + limit);
        JsonObject page = new JsonObject();
        page.add("data", new Gson().toJsonTree(found.subList(offset, end)));
        return page;
    }

    private static boolean within(int value, int from, int to) {
        return (from == 0 || value >= from) && (to == 0 || value <= to);
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private JsonObject find(String id) {
        for (JsonElement element : adverts) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    private static int number(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        respond(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
