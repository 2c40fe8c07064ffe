// Stand-in for the game SDK's server: in-memory, for tests and the start run.
package com.dradavik.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    private static SdkServer running;

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> payCancels = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> analyses = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> replenishments = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<String> endedSessions = new CopyOnWriteArrayList<>();

    private static final List<Map<String, Object>> ZONES = List.of(zone("UTC-5", "America"),
            zone("UTC+0", "Europe"), zone("UTC+8", "Asia"));
    // users as maps: id, access, game and one or more of email, password, guest, google, facebook
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, String> passphrases = new HashMap<>();
    private final Set<String> zoneAsked = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int orderCount;
    private HttpServer server;

    public static synchronized SdkServer start(int port) {
        if (running == null) {
            SdkServer s = new SdkServer();
            try {
                s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.server.createContext("/api/", s::handle);
            s.server.createContext("/test/api/", s::handle);
            s.server.createContext("/privacy", s::privacy);
            s.server.start();
            running = s;
        }
        return running;
    }

    public void stop() {
        synchronized (SdkServer.class) {
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public synchronized String userIdByEmail(String email) {
        Map<String, String> u = find("email", email);
        return u == null ? null : u.get("id");
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Map<String, Object> answer;
        try {
            Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            if (!sign(p).equals(p.get("sign"))) {
                throw new Fail(403, "bad sign");
            }
            synchronized (this) {
                answer = map("code", 200, "msg", "ok", "data", answer(path.substring(path.indexOf("api/") + 4), p));
            }
        } catch (Fail f) {
            answer = map("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            answer = map("code", 500, "msg", e.toString());
        }
        send(ex, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "sdk/config":
                return map("discord_url", "https://discord.example/zenmero",
                        "question_url", "https://forms.example/zenmero-survey",
                        "facebook", map("page_id", "fb://page/1000", "page_url", "https://facebook.example/zenmero"));
            case "sdk/time_zone": {
                // the listed zone nearest to this machine's offset (the device runs here)
                int hours = ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds() / 3600;
                Map<String, Object> z = new LinkedHashMap<>(ZONES.get(hours < -2 ? 0 : hours < 4 ? 1 : 2));
                z.put("ext", zoneAsked.add(p.getOrDefault("unique_id", "")) ? "1" : "0");
                return z;
            }
            case "sdk/activate":
                activations.add(p);
                return "ok";
            case "sdk/net_analysis":
                analyses.add(p);
                return "ok";
            case "sdk/notices":
                return map("notice_list", List.of(
                        map("title", "Welcome", "content", "Welcome, king!", "time", "2025-01-20 09:00"),
                        map("title", "Maintenance", "content", "Monday 02:00-04:00", "time", "2025-01-18 18:30")));
            case "sdk/zone_list":
                user(p);
                return map("list", ZONES);
            case "sdk/switch_zone":
                user(p);
                if (ZONES.stream().noneMatch(z -> z.get("key").equals(p.get("zone_key")))) {
                    throw new Fail(404, "unknown zone");
                }
                return "ok";
            case "user/guest_login":
            case "user/auto_guest_login":
                return login("guest", need(p, "unique_id"), 2);
            case "user/google_login":
                return login("google", need(p, "id_token"), 3);
            case "user/facebook_login":
                return login("facebook", need(p, "id_token"), 4);
            case "user/email_login": {
                String email = p.getOrDefault("email", ""), password = p.getOrDefault("password", "");
                if (email.isEmpty() || password.isEmpty()) {
                    throw new Fail(400, "email and password are required");
                }
                Map<String, String> u = find("email", email);
                if (u == null || !password.equals(u.get("password"))) {
                    throw new Fail(401, "wrong email or password");
                }
                return pojo(u, 1, 2);
            }
            case "user/send_code": {
                // type 1: sign-up, else (3) recovery
                String email = need(p, "email");
                boolean signUp = "1".equals(p.get("type")), taken = find("email", email) != null;
                if (signUp == taken) {
                    throw new Fail(signUp ? 409 : 404, signUp ? "email is already registered" : "email is not registered");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                emailCodes.put(email, code);
                System.out.println("SdkServer: code for " + email + " is " + code);
                return "ok";
            }
            case "user/email_sign_up": {
                String email = need(p, "email"), password = need(p, "password");
                checkCode(email, need(p, "code"));
                if (find("email", email) != null) {
                    throw new Fail(409, "email is already registered");
                }
                Map<String, String> u = newUser("email", email);
                u.put("password", password);
                return pojo(u, 1, 1);
            }
            case "user/verify_code": {
                String email = need(p, "email");
                checkCode(email, need(p, "code"));
                String passphrase = token();
                passphrases.put(email, passphrase);
                return map("passphrase", passphrase);
            }
            case "user/reset_password": {
                String email = need(p, "email"), password = need(p, "password");
                Map<String, String> u = find("email", email);
                if (u == null || !need(p, "passphrase").equals(passphrases.get(email))) {
                    throw new Fail(401, "invalid passphrase");
                }
                passphrases.remove(email);
                u.put("password", password);
                return Map.of();
            }
            case "user/logout":
                endedSessions.add(user(p).get("id"));
                return "ok";
            case "user/bind_info":
                return bindInfo(user(p));
            case "user/bind_google":
            case "user/bind_facebook":
                return bind(user(p), path.substring("user/bind_".length()), need(p, "id_token"));
            case "role/report":
                user(p);
                roleReports.add(p);
                return "ok";
            case "pay/create_order": {
                Map<String, String> o = new ConcurrentHashMap<>(p);
                o.put("user_id", user(p).get("id"));
                o.put("order_sn", "ZM" + (100001 + orderCount++));
                o.put("money", p.getOrDefault("currency_amount", ""));
                orders.put(o.get("order_sn"), o);
                return map("order_sn", o.get("order_sn"), "money", o.get("money"));
            }
            case "pay/notify":
                return paid(p, "game_sn", "token");
            case "pay/replenish":
                replenishments.add(p);
                return paid(p, "caveman_game_sn", "caveman_token");
            case "pay/cancel":
                payCancels.add(map("game_sn", p.getOrDefault("game_sn", ""), "message", p.getOrDefault("message", "")));
                return "ok";
            default:
                throw new Fail(404, "unknown path " + path);
        }
    }

    private Object login(String key, String value, int regType) {
        Map<String, String> u = find(key, value);
        return u == null ? pojo(newUser(key, value), regType, 1) : pojo(u, regType, 2);
    }

    private Map<String, Object> pojo(Map<String, String> u, int regType, int userFlag) {
        return map("user_id", u.get("id"), "access_token", u.get("access"),
                "game_user_token", u.get("game"), "reg_type", regType, "user_flag", userFlag);
    }

    private Map<String, String> newUser(String key, String value) {
        Map<String, String> u = new HashMap<>();
        u.put("id", String.valueOf(10001 + users.size()));
        u.put("access", token());
        u.put("game", token());
        u.put(key, value);
        users.add(u);
        return u;
    }

    private Map<String, String> find(String key, String value) {
        for (Map<String, String> u : users) {
            if (value != null && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, String> user(Map<String, String> p) {
        Map<String, String> u = find("access", p.get("token"));
        if (u == null) {
            throw new Fail(401, "not signed in");
        }
        return u;
    }

    private Object bind(Map<String, String> u, String key, String idToken) {
        Map<String, String> owner = find(key, idToken);
        if (owner != null && owner != u) {
            throw new Fail(409, "this " + key + " account is bound to another user");
        }
        u.put(key, idToken);
        return bindInfo(u);
    }

    private static Map<String, Object> bindInfo(Map<String, String> u) {
        return map("google", u.containsKey("google"), "facebook", u.containsKey("facebook"));
    }

    private void checkCode(String email, String code) {
        if (!code.equals(emailCodes.get(email))) {
            throw new Fail(400, "wrong verification code");
        }
        emailCodes.remove(email);
    }

    // marks the order paid with the purchase token
    private Object paid(Map<String, String> p, String orderKey, String tokenKey) {
        Map<String, String> o = orders.get(p.getOrDefault(orderKey, ""));
        if (o == null) {
            throw new Fail(404, "unknown order");
        }
        String purchaseToken = need(p, tokenKey);
        if (!o.getOrDefault("paid_token", purchaseToken).equals(purchaseToken)) {
            throw new Fail(409, "order is already paid");
        }
        o.put("paid_token", purchaseToken);
        return map("order_sn", o.get("order_sn"), "money", o.get("money"));
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, name + " is required");
        }
        return v;
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static Map<String, Object> zone(String key, String region) {
        return map("key", key, "name", region + " (" + key + ")", "ext", "0");
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    static String sign(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(p.getOrDefault("app_id", ""));
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private void privacy(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        String query = ex.getRequestURI().getRawQuery();
        String pkg = parse(query == null ? "" : query).getOrDefault("package", "")
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        send(ex, "text/html; charset=utf-8", "<html><body><h1>Privacy policy of " + pkg + "</h1></body></html>");
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
