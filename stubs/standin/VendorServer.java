// Stand-in for the vendor's app server (Url.PATH): device sign-in, messages, purchase options, orders and the
// WeChat pay parameters, kept in memory. It is the billing side: orders stay unpaid (only test code marks one paid).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velretix.identification.photo.Url;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers HTTP on a loopback port chosen by start(), which must run before url() or stop(). Each
 * request is first routed by its X-Original-Host header to a handler added with addHost, and a
 * /img/ request without that header goes to the ID-photo host's handler. Any other request must
 * name HOST in that header and have a path under /api/. The query string and form body are merged
 * into one parameter map. The call is picked by the last path segment and answered under the
 * server's lock, and the caller is found by the token header. Sign-ins, messages and orders live
 * only in this object's maps, so each new instance starts with none.
 */
public class VendorServer {

    /** Host (with port) of Url.PATH, as the OkGo stand-in sends it in X-Original-Host. */
    public static final String HOST;
    static {
        URI u = URI.create(Url.PATH);
        HOST = u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
    }

    private static class User {
        String id, uniqueId, token;
        final List<JSONObject> messages = new ArrayList<>();
    }

    private final JSONObject config;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    // package-private: test code alone marks an order paid
    final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> orderOwner = new HashMap<>();
    private final Map<String, HttpHandler> otherHosts = new HashMap<>();
    private HttpServer server;

    /** Reads the purchase options and the merchant data from stubs/standin/vip-packages.json. */
    public VendorServer() throws IOException {
        config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/standin/vip-packages.json")), StandardCharsets.UTF_8));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the "okgo.redirect" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lets another stand-in answer the requests for its own host on this same loopback port. */
    public void addHost(String host, HttpHandler handler) {
        otherHosts.put(host, handler);
    }

    /** For tests only: the user with this uniqueId gets a message. */
    public synchronized void addMessage(String uniqueId, String title, String content) {
        for (User u : byDevice.values()) {
            if (u.uniqueId.equals(uniqueId)) {
                JSONObject m = new JSONObject();
                m.put("title", title);
                m.put("content", content);
                m.put("createTime", System.currentTimeMillis());
                u.messages.add(0, m);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("X-Original-Host");
        // an image the ID-photo stand-in serves itself is fetched straight from this address
        if (host == null && ex.getRequestURI().getPath().startsWith("/img/")) host = IdPhotoServer.HOST;
        HttpHandler other = otherHosts.get(host);
        if (other != null) {
            other.handle(ex);
            return;
        }
        if (!HOST.equals(ex.getRequestHeaders().getFirst("X-Original-Host"))) {
            send(ex, 404, "{}");
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/api/")) {
            send(ex, 404, "{}");
            return;
        }
        JSONObject reply;
        synchronized (this) {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), p, byToken.get(ex.getRequestHeaders().getFirst("token")));
        }
        if (reply == null) {
            send(ex, 404, "{}");
        } else {
            send(ex, 200, reply.toJSONString());
        }
    }

    private JSONObject answer(String call, Map<String, String> p, User user) {
        if (call.equals("uniqueLogin")) {
            String deviceId = p.get("deviceId");
            if (deviceId == null || deviceId.isEmpty()) return result(1, null, "缺少设备号");
            User u = byDevice.get(deviceId);
            if (u == null) {
                u = new User();
                u.id = String.valueOf(byDevice.size() + 1);
                u.uniqueId = String.valueOf(10000000 + random.nextInt(90000000));
                byDevice.put(deviceId, u);
            } else {
                byToken.remove(u.token);
            }
            u.token = hex(16);
            byToken.put(u.token, u);
            JSONObject data = new JSONObject();
            data.put("id", u.id);
            data.put("token", u.token);
            data.put("uniqueId", u.uniqueId);
            return result(0, data, "登录成功");
        }
        if (!call.equals("getMessage") && !call.equals("getVipPackage") && !call.equals("saveOrder")
                && !call.equals("weChatPay") && !call.equals("selectOrderByOrderId")) {
            return null;
        }
        if (user == null) return result(401, null, "请先登录");
        switch (call) {
            case "getMessage":
                return result(0, new JSONArray(new ArrayList<Object>(user.messages)), "");
            case "getVipPackage":
                return result(0, config.getJSONArray("packages"), "");
            case "saveOrder": {
                JSONObject pack = findPackage(p.get("packageId"));
                if (pack == null) return result(1, null, "套餐不存在");
                JSONObject order = new JSONObject();
                order.put("orderId", System.currentTimeMillis() + hex(4));
                order.put("packageId", pack.getString("id"));
                order.put("title", p.get("title") == null ? pack.getString("title") : p.get("title"));
                order.put("price", pack.getBigDecimal("price"));
                order.put("createTime", System.currentTimeMillis());
                order.put("status", 0);
                orders.put(order.getString("orderId"), order);
                orderOwner.put(order.getString("orderId"), user.id);
                return result(0, order.getString("orderId"), "");
            }
        }
        JSONObject order = orders.get(p.get("orderId"));
        if (order == null || !user.id.equals(orderOwner.get(p.get("orderId")))) return result(1, null, "订单不存在");
        if (call.equals("selectOrderByOrderId")) return result(0, order, "");
        if (order.getIntValue("status") == 1) return result(1, null, "订单已支付");
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", config.getString("appid"));
        pay.put("partnerid", config.getString("partnerid"));
        pay.put("prepayid", "wx" + hex(14));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", hex(16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(config.getString("apiKey"));
        JSONObject data = new JSONObject(new HashMap<String, Object>(pay));
        data.put("sign", md5(s.toString()));
        return result(0, data, "");
    }

    private JSONObject findPackage(String id) {
        for (Object o : config.getJSONArray("packages")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject result(int code, Object data, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("data", data);
        r.put("msg", msg);
        return r;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
