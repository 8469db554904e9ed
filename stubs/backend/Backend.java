/*
 * Stand-in for the shop's PHP backend (http(s)://<host>/android/<name>.php), which can't be had
 * here. It answers the endpoints the app calls, form-encoded POST in and JSON out, from one plain
 * data file (shop.json beside it): customers, products with their offer tiers and stock, the
 * app's block status, the customer-care number, the catalogue count and the orders it takes. The
 * file is read on every request and written back when an order changes it, so what only the shop
 * sets (block, an order's status, count) is set by editing it.
 *
 * It listens on 127.0.0.1:80 and, given a PKCS12 key store, on 127.0.0.1:443; the app's hosts are
 * pointed at 127.0.0.1 by the JVM's jdk.net.hosts.file (stubs/backend/hosts).
 * Alone: java -cp <android-all jar, for org.json> stubs/backend/Backend.java stubs/backend/shop.json [key store]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

    private final File data;

    private Backend(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/backend/shop.json"),
                args.length > 1 ? new File(args[1]) : null, "changeit");
    }

    /**
     * Starts the listeners; keyStore may be null for plain http alone. Answers are given while
     * holding the returned handler's lock.
     */
    public static Backend start(File data, File keyStore, String password) throws Exception {
        Backend handler = new Backend(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.start();
        if (keyStore != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", handler);
            https.start();
        }
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        try {
            answer = answer(name, p);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String name, Map<String, String> p) throws IOException, JSONException {
        JSONObject db = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        String lang = p.containsKey("language") ? p.get("language") : "tamil";
        switch (name) {
            case "login.php":
                for (JSONObject c : objects(db.getJSONArray("customers"))) {
                    if (c.getString("phone").equals(p.get("phone"))) {
                        return new JSONObject().put("result", "success").put("cus_id", c.getString("id"))
                                .put("cus_name", c.getString("name")).toString();
                    }
                }
                return new JSONObject().put("result", "failed").put("message", "This number is not registered").toString();
            case "get_base.php": {
                JSONObject base = new JSONObject().put("block", db.getString("block"))
                        .put("cus_num", db.getString("cus_num")).put("count", db.getInt("count"));
                if (p.containsKey("order_id")) {
                    JSONObject order = order(db, p.get("order_id"), p.get("cus_id"));
                    base.put("status", order == null ? "delete" : order.getString("status"));
                    if (standing(order)) {
                        base.put("invoice", order.getString("order_id")).put("bill_amount", order.getString("bill_amount"))
                                .put("delivery_charge", order.getString("delivery_charge"))
                                .put("total_amount", order.getString("total_amount"))
                                .put("delivery_date", order.getString("date")).put("tot_quan", totalQuantity(order));
                    }
                }
                return base.toString();
            }
            case "product_view.php": {
                JSONArray list = new JSONArray().put(new JSONObject().put("result", "success"));
                for (JSONObject product : objects(db.getJSONArray("products"))) {
                    list.put(productJson(product, lang));
                }
                return list.length() > 1 ? list.toString() : result("failed");
            }
            case "old_order_product.php": {
                JSONObject order = order(db, p.get("order_id"), null);
                if (!standing(order)) {
                    return result("failed");
                }
                JSONArray list = new JSONArray().put(new JSONObject().put("result", "success"));
                for (JSONObject line : objects(order.getJSONArray("lines"))) {
                    list.put(productJson(product(db, line.getString("product_id")), lang).put("order_quan", line.getInt("quan")));
                }
                return list.toString();
            }
            case "check_product_available_new.php":
            case "check_product_available_old.php":
                return check(db, lines(p.get("order_list")), order(db, p.get("order_id"), null));
            case "get_delivery_order.php":
                return placeOrder(db, p);
            case "order_product_view.php": {
                JSONObject order = order(db, p.get("order_id"), null);
                if (!standing(order)) {
                    return result("failed");
                }
                JSONArray list = new JSONArray().put(new JSONObject().put("result", "success"));
                for (JSONObject line : objects(order.getJSONArray("lines"))) {
                    JSONObject product = product(db, line.getString("product_id"));
                    float price = Float.parseFloat(line.getString("price"));
                    list.put(new JSONObject().put("product_image", product.getString("image"))
                            .put("product_name", product.getJSONObject("name").getString(lang))
                            .put("product_calc", "Rs " + price + " * " + line.getInt("quan"))
                            .put("product_amount", String.valueOf(price * line.getInt("quan"))));
                }
                return list.toString();
            }
            case "my_order.php": {
                JSONArray list = new JSONArray().put(new JSONObject().put("result", "success"));
                for (JSONObject order : objects(db.getJSONArray("orders"))) {
                    if (order.getString("cus_id").equals(p.get("cus_id"))) {
                        list.put(new JSONObject().put("order_status", order.getString("status"))
                                .put("date", order.getString("date")).put("order_id", order.getString("order_id"))
                                .put("sub", order.getString("bill_amount")).put("charge", order.getString("delivery_charge"))
                                .put("bill_amount", order.getString("total_amount")));
                    }
                }
                return list.length() > 1 ? list.toString() : result("failed");
            }
            default:
                return null;
        }
    }

    /**
     * Each line must be in stock at the price its quantity earns. A line beyond the stock is cut
     * to what the stock allows; a line the stock can't fill to its minimum is emptied. Today's
     * order, when changed, gives its own quantities back to the stock first.
     */
    private String check(JSONObject db, JSONArray lines, JSONObject order) throws JSONException {
        JSONArray changes = new JSONArray();
        float bill = 0;
        int total = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONArray line = lines.getJSONArray(i);
            String id = line.getString(0);
            int quan = line.getInt(1);
            JSONObject product = product(db, id);
            int available = product == null ? 0 : product.getInt("stock") + ordered(order, id);
            if (product == null || available < product.getInt("min")) {
                changes.put(new JSONObject().put("product_id", id).put("status", "empty"));
                continue;
            }
            int fits = quan;
            if (quan > available) {
                int min = product.getInt("min"), step = product.getInt("step");
                fits = min + (available - min) / step * step;
            }
            float price = price(product, fits);
            if (fits != quan || Math.abs(price - (float) line.getDouble(2)) > 0.001) {
                changes.put(new JSONObject().put("product_id", id).put("status", "change")
                        .put("product_quan", fits).put("product_price", String.valueOf(price)));
            }
            bill += fits * price;
            total += fits;
        }
        if (changes.length() == 0) {
            return result("success");
        }
        return new JSONArray().put(new JSONObject().put("result", "failed")
                .put("bill_amount", String.valueOf(bill)).put("total_quan", total)).put(changes).toString();
    }

    /** Stores a new order, or replaces the customer's standing one, and takes its stock. */
    private String placeOrder(JSONObject db, Map<String, String> p) throws IOException, JSONException {
        JSONArray orders = db.getJSONArray("orders");
        JSONObject order = order(db, p.get("order_id"), p.get("customer_id"));
        if (standing(order)) {
            for (JSONObject line : objects(order.getJSONArray("lines"))) {
                JSONObject product = product(db, line.getString("product_id"));
                product.put("stock", product.getInt("stock") + line.getInt("quan"));
            }
        } else {
            order = new JSONObject().put("order_id", String.valueOf(1001 + orders.length()))
                    .put("cus_id", p.get("customer_id"));
            orders.put(order);
        }
        JSONArray stored = new JSONArray();
        JSONArray lines = lines(p.get("order_list"));
        for (int i = 0; i < lines.length(); i++) {
            JSONArray line = lines.getJSONArray(i);
            JSONObject product = product(db, line.getString(0));
            product.put("stock", Math.max(0, product.getInt("stock") - line.getInt(1)));
            stored.put(new JSONObject().put("product_id", line.getString(0)).put("quan", line.getInt(1))
                    .put("price", line.getString(2)));
        }
        order.put("status", "yet to delivered").put("date", p.get("delivery_date")).put("lines", stored)
                .put("bill_amount", p.get("bill_amount")).put("delivery_charge", p.get("delivery_charge"))
                .put("total_amount", p.get("total_amount"));
        Files.write(data.toPath(), db.toString(2).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("result", "success").put("order_id", order.getString("order_id")).toString();
    }

    private static JSONObject productJson(JSONObject product, String lang) throws JSONException {
        JSONArray offers = product.getJSONArray("offers");
        JSONObject out = new JSONObject().put("product_id", product.getString("id"))
                .put("product_image", product.getString("image"))
                .put("product_name", product.getJSONObject("name").getString(lang))
                .put("desc1", product.getString("desc1")).put("desc2", product.getString("desc2"))
                .put("product_price", product.getString("price")).put("min_quantity", product.getInt("min"))
                .put("quantity_add", product.getInt("step")).put("spl_offer_count", offers.length())
                .put("stock_qty", product.getInt("stock"));
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            out.put("spl" + (i + 1) + "_kg", offer.getInt("kg")).put("spl" + (i + 1) + "_rs", offer.getString("rs"))
                    .put("spl" + (i + 1) + "_desc", offer.getString("desc"));
        }
        return out;
    }

    /** The base price, or that of the highest offer tier the quantity reaches. */
    private static float price(JSONObject product, int quan) throws JSONException {
        float price = (float) product.getDouble("price");
        for (JSONObject offer : objects(product.getJSONArray("offers"))) {
            if (quan >= offer.getInt("kg")) {
                price = (float) offer.getDouble("rs");
            }
        }
        return price;
    }

    private static JSONObject product(JSONObject db, String id) throws JSONException {
        for (JSONObject product : objects(db.getJSONArray("products"))) {
            if (product.getString("id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The order with that id, when it exists and (given a customer) is that customer's. */
    private static JSONObject order(JSONObject db, String id, String customer) throws JSONException {
        for (JSONObject order : objects(db.getJSONArray("orders"))) {
            if (order.getString("order_id").equals(id) && (customer == null || order.getString("cus_id").equals(customer))) {
                return order;
            }
        }
        return null;
    }

    private static boolean standing(JSONObject order) throws JSONException {
        return order != null && !order.getString("status").equalsIgnoreCase("cancel")
                && !order.getString("status").equalsIgnoreCase("delete");
    }

    private static int ordered(JSONObject order, String productId) throws JSONException {
        if (!standing(order)) {
            return 0;
        }
        for (JSONObject line : objects(order.getJSONArray("lines"))) {
            if (line.getString("product_id").equals(productId)) {
                return line.getInt("quan");
            }
        }
        return 0;
    }

    private static int totalQuantity(JSONObject order) throws JSONException {
        int total = 0;
        for (JSONObject line : objects(order.getJSONArray("lines"))) {
            total += line.getInt("quan");
        }
        return total;
    }

    /** order_list as the app writes it: {"product":"[[id, quan, price, ...], ...]"}. */
    private static JSONArray lines(String orderList) throws JSONException {
        return new JSONArray(new JSONObject(orderList).getString("product"));
    }

    private static JSONObject[] objects(JSONArray array) throws JSONException {
        JSONObject[] out = new JSONObject[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.getJSONObject(i);
        }
        return out;
    }

    private static String result(String result) throws JSONException {
        return new JSONArray().put(new JSONObject().put("result", result)).toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
