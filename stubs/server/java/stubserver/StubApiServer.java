// Stand-in for the company's API server: a small working HTTPS server on 127.0.0.1 with its data in stubs/server/store.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every path of the app is a hidden string, so every request arrives at "/"; the server tells them
 * apart by what they carry (form fields first, then the Basic-auth login). GET /img/NAME.png serves
 * the product pictures named in the data.
 */
public class StubApiServer {

    private final HttpsServer server;
    private final JSONObject data;
    private final String newsLogin;
    public final Map<String, List<JSONObject>> ordersByClient = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    private int nextClientId = 1;
    private int nextOrderId = 1;

    private StubApiServer(Path dataFile, Path keyStore, String newsLogin, int port) throws Exception {
        this.newsLogin = newsLogin;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{host}", address()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of 127.0.0.1 (0: a free one); newsLogin is the login that gets the news list. */
    public static StubApiServer start(Path dataFile, Path keyStore, String newsLogin, int port) throws Exception {
        return new StubApiServer(dataFile, keyStore, newsLogin, port);
    }

    /** "127.0.0.1:PORT", the app's domain. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                reply(exchange, 200, "image/png", picture(path.substring(5, path.length() - 4)));
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject answer = answer(form, login(exchange.getRequestHeaders().getFirst("Authorization")));
            reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, "application/json; charset=utf-8", "{\"error\": 500}".getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject answer(Map<String, String> form, String login) throws JSONException {
        if ("yes".equals(form.get("commit"))) {
            return placeOrder(form);
        }
        if (form.containsKey("strings[0]")) {
            return price(lines(form));
        }
        if (form.containsKey("phone") && form.containsKey("name") && form.containsKey("address")) {
            return success(new JSONObject().put("client_id", Integer.toString(nextClientId++)));
        }
        if (form.containsKey("username") && form.containsKey("content")) {
            feedback.add(form);
            return success(new JSONObject().put("ok", !form.get("content").trim().isEmpty()));
        }
        if (form.size() == 1 && form.containsKey("client_id")) {
            List<JSONObject> orders = ordersByClient.getOrDefault(form.get("client_id"), new ArrayList<>());
            return success(new JSONArray(orders));
        }
        if (form.isEmpty() && login != null) {
            return login.equals(newsLogin) ? data.getJSONObject("news") : data.getJSONObject("store");
        }
        return new JSONObject().put("error", 404);
    }

    /** The posted cart lines strings[i] = {"id": N, "count": N}. */
    private static List<JSONObject> lines(Map<String, String> form) throws JSONException {
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; form.containsKey("strings[" + i + "]"); i++) {
            lines.add(new JSONObject(form.get("strings[" + i + "]")));
        }
        return lines;
    }

    private JSONObject product(int id) throws JSONException {
        JSONArray items = data.getJSONObject("store").getJSONObject("data").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(Integer.toString(id))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Price of one unit: the discount price where there is one. */
    private static double unitPrice(JSONObject product) throws JSONException {
        double discount = Double.parseDouble(product.getString("discount_price"));
        return discount != 0 ? discount : Double.parseDouble(product.getString("price"));
    }

    private double baseAmount(List<JSONObject> lines) throws JSONException {
        double sum = 0;
        for (JSONObject line : lines) {
            JSONObject product = product(line.getInt("id"));
            if (product != null) {
                sum += unitPrice(product) * line.getInt("count");
            }
        }
        return sum;
    }

    /** The cart discounts of the data ("cart_discounts": name, min_amount, percent) that the sum reaches; the best one applies. */
    private JSONObject price(List<JSONObject> lines) throws JSONException {
        double base = baseAmount(lines);
        JSONArray rules = data.getJSONArray("cart_discounts");
        JSONArray applied = new JSONArray();
        double percent = 0;
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            if (base >= rule.getDouble("min_amount") && rule.getDouble("percent") > percent) {
                percent = rule.getDouble("percent");
                applied = new JSONArray().put(new JSONObject().put("name", rule.getString("name")));
            }
        }
        return success(new JSONObject()
                .put("price_with_discount", money(base * (100 - percent) / 100))
                .put("discounts", applied));
    }

    private JSONObject placeOrder(Map<String, String> form) throws JSONException {
        JSONObject store = data.getJSONObject("store").getJSONObject("data");
        if (!store.getString("edit_timestamp").equals(form.get("edit_timestamp"))) {
            return success(new JSONObject().put("order_id", JSONObject.NULL));
        }
        List<JSONObject> lines = lines(form);
        JSONArray strings = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject product = product(line.getInt("id"));
            if (product == null || line.getInt("count") <= 0) {
                return success(new JSONObject().put("rejection_reason", "Позиция " + line.getInt("id") + " недоступна"));
            }
            strings.put(new JSONObject().put("nomenclature_id", product.getString("id"))
                    .put("nomenclature_name", product.getString("title"))
                    .put("nomenclature_price", money(unitPrice(product)))
                    .put("count", Integer.toString(line.getInt("count"))));
        }
        if (lines.isEmpty()) {
            return success(new JSONObject().put("rejection_reason", "В заказе нет ни одной позиции"));
        }
        JSONObject priced = price(lines).getJSONObject("data");
        int orderId = nextOrderId++;
        JSONObject order = new JSONObject()
                .put("id", Integer.toString(orderId))
                .put("state", new JSONObject().put("id", "1").put("name", "Принят"))
                .put("create_timestamp", Long.toString(System.currentTimeMillis() / 1000))
                .put("order_amount", priced.getString("price_with_discount"))
                .put("phone", form.get("phone"))
                .put("address", form.get("transit_address"))
                .put("payment_method", form.get("payment_method"))
                .put("strings", strings);
        ordersByClient.computeIfAbsent(form.get("client_id"), k -> new ArrayList<>()).add(0, order);
        return success(new JSONObject().put("order_id", Integer.toString(orderId)).put("rejection_reason", JSONObject.NULL)
                .put("base_amount", money(baseAmount(lines))));
    }

    private static JSONObject success(Object payload) throws JSONException {
        return new JSONObject().put("status", "success").put("data", payload);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : pair;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain 400x300 picture in one colour taken from its name. */
    static byte[] picture(String name) throws IOException {
        int rgb = 0x606060 | (name.hashCode() & 0x9F9F9F);
        int width = 400, height = 300;
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (width * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 1, (byte) 0x90, 0, 0, 1, 0x2c, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        png.write(typeBytes);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long value = crc.getValue();
        png.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
