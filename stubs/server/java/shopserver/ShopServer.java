/*
 * Stand-in for the shop's backend (the hosts shop.example, catalog.example and meshview.example,
 * all one backend), which can't be had here. One HTTP server that routes on the request path
 * whatever the host, so the app's URLs stay as written when http.proxyHost/http.proxyPort point
 * at it. For https addresses, https.proxyHost/https.proxyPort point at its tunnel port, which
 * answers CONNECT, speaks TLS with the key in stand-in.p12 (made by the build) and hands the
 * requests inside to the same server. The catalogue comes from shop-data.json beside it; each
 * image address that it names is answered with placeholder.png, also beside it. Users, carts,
 * OTP codes, enquiries and quotations are kept in memory. The OTP "SMS" is printed on the console.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ShopServer {
    private final JSONObject data;
    private final Set<String> imagePaths = new LinkedHashSet<>();
    private final byte[] image;
    private final HttpServer server;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> carts = new LinkedHashMap<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Random random = new Random();
    /** What the app sent, in the order it came. */
    public final List<Map<String, String>> enquiries = new ArrayList<>();
    public final List<Map<String, String>> quotations = new ArrayList<>();
    /** The paths of the requests that came in plain HTTP rather than through the TLS tunnel. */
    public final Set<String> cleartext = new LinkedHashSet<>();
    /** While set, every request is answered 503, as a server down for maintenance answers. */
    public volatile boolean down;

    public ShopServer(int port) throws Exception {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (InputStream in = ShopServer.class.getResourceAsStream("/placeholder.png")) {
            image = in.readAllBytes();
        }
        collectImagePaths(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = ShopServer.class.getResourceAsStream("/stand-in.p12")) {
            key.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, "stand-in".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "shop-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> openTunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its empty line, agrees, then relays TLS to plain HTTP. */
    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
                head.append((char) c);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket("127.0.0.1", port());
            relay(secure, plain);
            relay(plain, secure);
        } catch (IOException e) {
            System.out.println("Tunnel closed: " + e);
        }
    }

    /** Copies what one socket reads to the other until it ends, then closes both. */
    private static void relay(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // The other side closed first.
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // Already closed.
            }
        }).start();
    }

    /** The code last sent to this user and not yet used, as the SMS would show it. */
    public synchronized String otpFor(String userId) {
        return otps.get(userId);
    }

    public static void main(String[] args) throws Exception {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in on 127.0.0.1:" + shop.port() + ", its TLS tunnel on "
                + shop.tunnelPort() + "; point http.proxyPort and https.proxyPort at them");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        byte[] reply;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            if (exchange.getRequestURI().getScheme() != null) {
                cleartext.add(path);
            }
            if (imagePaths.contains(path)) {
                type = "image/png";
                reply = image;
            } else {
                Map<String, String> form = form(exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes());
                JSONObject answer = route(path, form);
                if (answer == null) {
                    code = 404;
                    answer = error("No such address: " + path);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 500;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject route(String path, Map<String, String> form) throws JSONException {
        Matcher m;
        if (path.equals("/app/category/catlist")) {
            return ok(summaries("categories", "row", "category"));
        } else if (path.equals("/app/category/artcatlist")) {
            return ok(summaries("categories", "row", "arts"));
        } else if ((m = match("/app/product/itemlist/([^/]+)", path)) != null) {
            JSONArray items = summaries("products", "catId", m.group(1));
            return items.length() > 0 ? ok(items) : error("No products in this category");
        } else if ((m = match("/app/product/details/([^/]+)", path)) != null) {
            return details(m.group(1));
        } else if (path.equals("/app/concepts")) {
            return ok(data.getJSONArray("concepts"));
        } else if (path.equals("/app/architects/userlist")) {
            return ok(data.getJSONArray("architects"));
        } else if (path.equals("/app/account/user/register")) {
            return register(form);
        } else if (path.equals("/app/account/user/login")) {
            Map<String, String> user = userByMobile(form.get("login_mobile"));
            if (user == null || !user.get("pass").equals(form.get("login_pass"))) {
                return error("Wrong mobile number or password");
            }
            return ok(new JSONObject().put("user_id", user.get("id")).put("name", user.get("name"))
                    .put("message", "Logged in"));
        } else if (path.equals("/app/account/user/forgot")) {
            Map<String, String> user = userByMobile(form.get("login_mobile"));
            if (user == null) {
                return error("Mobile number not registered");
            }
            System.out.println("SMS to " + user.get("mobile") + ": your password is " + user.get("pass"));
            return ok(new JSONObject().put("message", "Password sent"));
        } else if ((m = match("/app/account/user/sendotp/([^/]+)", path)) != null) {
            Map<String, String> user = users.get(m.group(1));
            if (user == null) {
                return error("Unknown user");
            }
            String otp = String.format("%04d", random.nextInt(10000));
            otps.put(user.get("id"), otp);
            System.out.println("SMS to " + user.get("mobile") + ": your OTP is " + otp);
            return ok(new JSONObject().put("message", "OTP sent"));
        } else if ((m = match("/app/account/user/checkotp/([^/]+)", path)) != null) {
            String otp = otps.get(m.group(1));
            if (otp == null || !otp.equals(form.get("otp"))) {
                return error("Invalid OTP");
            }
            otps.remove(m.group(1));
            return ok(new JSONObject().put("message", "Phone number verified"));
        } else if ((m = match("/app/account/user/profile/([^/]+)", path)) != null) {
            Map<String, String> user = users.get(m.group(1));
            if (user == null) {
                return error("Unknown user");
            }
            return ok(new JSONObject().put("name", user.get("name")).put("mobile", user.get("mobile"))
                    .put("email", user.get("email")).put("address", user.get("address"))
                    .put("createdOn", user.get("createdOn")));
        } else if ((m = match("/app/account/cart/additem/([^/]+)/([^/]+)", path)) != null) {
            if (!users.containsKey(m.group(1)) || product(m.group(2)) == null) {
                return error("Unknown user or product");
            }
            return cart(m.group(1)).add(m.group(2)) ? ok(new JSONObject()) : error("Item already in the cart");
        } else if ((m = match("/app/account/cart/deleteitem/([^/]+)/([^/]+)", path)) != null) {
            return cart(m.group(1)).remove(m.group(2)) ? ok(new JSONObject()) : error("Item not in the cart");
        } else if ((m = match("/app/account/cart/itemlist/([^/]+)/count", path)) != null) {
            return ok(new JSONObject().put("totalItems", cart(m.group(1)).size()));
        } else if ((m = match("/app/account/cart/itemlist/([^/]+)", path)) != null) {
            JSONArray items = new JSONArray();
            for (String id : cart(m.group(1))) {
                items.put(summary(product(id)));
            }
            return ok(items);
        } else if (path.equals("/app/enquiry")) {
            enquiries.add(form);
            return ok(new JSONObject().put("enquiry_id", enquiries.size()));
        } else if (path.equals("/app/getaquote/material")) {
            return ok(data.getJSONArray("materials"));
        } else if ((m = match("/app/getaquote/thickness/([^/]+)", path)) != null) {
            JSONArray thicknesses = select("thicknesses", "material_id", m.group(1));
            return thicknesses.length() > 0 ? ok(thicknesses) : error("No thickness for this material");
        } else if (path.equals("/app/getaquote/unit")) {
            return ok(data.getJSONArray("units"));
        } else if (path.equals("/app/getaquote/send")) {
            quotations.add(form);
            return ok(new JSONObject().put("quotation_id", quotations.size()));
        }
        return null;
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        if (userByMobile(form.get("reg_mobile")) != null) {
            return error("Mobile number already registered");
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("name", form.get("reg_name"));
        user.put("mobile", form.get("reg_mobile"));
        user.put("email", form.get("reg_email"));
        user.put("pass", form.get("reg_pass"));
        user.put("address", form.get("reg_address"));
        user.put("createdOn", LocalDate.now().toString());
        users.put(user.get("id"), user);
        return ok(new JSONObject().put("user_id", user.get("id")));
    }

    /** The path of each http address among the data's values, at any depth. */
    private void collectImagePaths(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONArray names = ((JSONObject) value).names();
            for (int i = 0; names != null && i < names.length(); i++) {
                collectImagePaths(((JSONObject) value).get(names.getString(i)));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                collectImagePaths(((JSONArray) value).get(i));
            }
        } else if (value instanceof String && ((String) value).startsWith("http")) {
            imagePaths.add(URI.create((String) value).getPath());
        }
    }

    private Map<String, String> userByMobile(String mobile) {
        for (Map<String, String> user : users.values()) {
            if (user.get("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Set<String> cart(String userId) {
        return carts.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** The id, name and image of each entry of one list whose field has the given value. */
    private JSONArray summaries(String list, String field, String value) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = select(list, field, value);
        for (int i = 0; i < all.length(); i++) {
            rows.put(summary(all.getJSONObject(i)));
        }
        return rows;
    }

    private JSONObject details(String id) throws JSONException {
        JSONObject product = product(id);
        if (product == null) {
            return error("No such product");
        }
        JSONArray category = select("categories", "id", product.getString("catId"));
        return ok(new JSONObject().put("id", id).put("image", product.getString("image"))
                .put("name", product.getString("name"))
                .put("catName", category.length() > 0 ? category.getJSONObject(0).getString("name") : "")
                .put("catId", product.getString("catId")).put("desc", product.getString("desc")));
    }

    private JSONObject product(String id) throws JSONException {
        JSONArray found = select("products", "id", id);
        return found.length() > 0 ? found.getJSONObject(0) : null;
    }

    private static JSONObject summary(JSONObject entry) throws JSONException {
        return new JSONObject().put("id", entry.getString("id")).put("name", entry.getString("name"))
                .put("image", entry.getString("image"));
    }

    /** The entries of one list in the data file whose field has the given value. */
    private JSONArray select(String list, String field, String value) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(value)) {
                found.put(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static Matcher match(String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return m.matches() ? m : null;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", "ok").put("data", data);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    /**
     * The fields of a url-encoded or multipart/form-data body. A file part gives its file name
     * under its own name and its size in bytes under name + "_size".
     */
    static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (contentType == null) {
            return fields;
        }
        Matcher boundary = Pattern.compile("boundary=([^;\\s]+)").matcher(contentType);
        if (contentType.startsWith("multipart/form-data") && boundary.find()) {
            // ISO-8859-1 keeps one char per byte, so sizes and file bytes survive the split.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String content = part.substring(split + 4, part.length() - 2);
                Matcher file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (file.find()) {
                    fields.put(name.group(1), file.group(1));
                    fields.put(name.group(1) + "_size", String.valueOf(content.length()));
                } else {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }
}
