// Stand-in for the app's backend (not to be had): a small working server on the JDK's HttpServer
// and Gson. Its state lives in memory, seeded at start from the JSON files in stubs/server/
// (data.json first, then any other *.json, merged); "{host}" in them becomes this server's address.
// POST /api/<path> answers {code, msg, data}, code 0 = success; GET /app/update.json, /img/* (one
// placeholder picture) and /upload/* (files kept from multipart posts).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    public final JsonObject db = new JsonObject();
    public final String host;
    /** SMS codes drawn per phone, kept until used. */
    public final Map<String, String> sms = new HashMap<>();
    final Path uploads = Files.createTempDirectory("server-upload");
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final byte[] picture;

    public static void main(String[] args) throws IOException {
        start(18931);
    }

    /** Starts on 127.0.0.1:port with the account, community, shop and merchant paths. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer(port);
        AccountPaths.register(s);
        CommunityPaths.register(s);
        ShopPaths.register(s);
        MerchantPaths.register(s);
        s.http.start();
        System.out.println("server: listening on " + s.host);
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    private AppServer(int port) throws IOException {
        host = "http://127.0.0.1:" + port;
        File[] files = new File("stubs/server").listFiles((d, n) -> n.endsWith(".json") && !n.equals("data.json"));
        Arrays.sort(files);
        List<File> all = new ArrayList<>();
        all.add(new File("stubs/server/data.json"));
        all.addAll(Arrays.asList(files));
        for (File f : all) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
            merge(db, JsonParser.parseString(text).getAsJsonObject());
        }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xD8D8D8));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        picture = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue());
        }
    }

    /** Registers a path under /api, e.g. route("/user/address", r -> ...); the handler returns the answer's data. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/api/")) {
            JsonObject answer = new JsonObject();
            try {
                Req r = new Req(this, path.substring(4), ex);
                Handler h = routes.get(r.path);
                if (h == null) throw new Fail("无此接口 " + r.path);
                Object data;
                synchronized (this) {
                    data = h.handle(r);
                }
                answer.addProperty("code", 0);
                answer.addProperty("msg", r.msg);
                answer.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
            } catch (Fail f) {
                answer.addProperty("code", f.code);
                answer.addProperty("msg", f.getMessage());
                if (f.data != null) answer.add("data", f.data);
            } catch (Exception e) {
                e.printStackTrace();
                answer.addProperty("code", 1);
                answer.addProperty("msg", String.valueOf(e));
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/app/update.json")) {
            send(ex, "application/json; charset=utf-8", gson.toJson(db.get("update")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            send(ex, "image/png", picture);
        } else if (path.startsWith("/upload/") && Files.isRegularFile(uploads.resolve(new File(path).getName()))) {
            send(ex, "application/octet-stream", Files.readAllBytes(uploads.resolve(new File(path).getName())));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps an uploaded file and answers its URL. */
    String keep(String fileName, byte[] content) throws IOException {
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + new File(fileName).getName().replaceAll("[^\\w.-]", "");
        Files.write(uploads.resolve(name), content);
        return host + "/upload/" + name;
    }

    // ---- SMS codes

    /** Draws a code for the phone, keeps it and prints it to the log. */
    public void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("server: SMS code for " + phone + ": " + code);
    }

    /** Fails unless code is the one drawn for the phone; a matching code is used up. */
    public void checkSms(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) throw new Fail("验证码错误");
        sms.remove(phone);
    }

    // ---- state

    /** The top-level array of the state with that name (made empty when missing). */
    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The objects of a list whose key holds value (compared as text). */
    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    public JsonObject find(String list, String key, String value) {
        List<JsonObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Like find, but fails with msg when there is none. */
    public JsonObject get(String list, String key, String value, String msg) {
        JsonObject o = find(list, key, value);
        if (o == null) throw new Fail(msg);
        return o;
    }

    /** Adds o to the list under a new id in key (one above the largest). */
    public JsonObject add(String list, String key, JsonObject o) {
        long max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        o.addProperty(key, String.valueOf(max + 1));
        list(list).add(o);
        return o;
    }

    public void remove(String list, JsonObject o) {
        list(list).remove(o);
    }

    /** A text of the "settings" object (agreements, rules, phone numbers). */
    public String setting(String key) {
        return str(db.getAsJsonObject("settings"), key);
    }

    // ---- helpers for answers

    /** The value under k as text; "" when missing or null. */
    public static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A new object with those keys of src (missing ones as ""). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : new com.google.gson.JsonPrimitive(""));
        return o;
    }

    /** An object from key, value pairs (values: String, Number, Boolean, JsonElement). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    /** {list: [...]} holding the page asked for by the page and limit params (all items without limit). */
    public static JsonObject page(Req r, List<? extends JsonElement> items) {
        int limit = r.num("limit", Integer.MAX_VALUE);
        int from = (int) Math.min(items.size(), (long) (r.num("page", 1) - 1) * limit);
        JsonArray a = new JsonArray();
        for (JsonElement e : items.subList(Math.max(0, from), (int) Math.min(items.size(), (long) from + limit))) a.add(e);
        return obj("list", a);
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text. */
    public static long millis(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new Fail("时间格式错误 " + time);
        }
    }
}
