// Stand-in backend (see AppServer): one request's params (query, form or multipart), its uploaded
// files (kept by the server, as URLs) and the user its token names.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, List<String>> files = new HashMap<>();
    final AppServer server;
    String msg = "ok";

    Req(AppServer server, String path, HttpExchange ex) throws IOException {
        this.server = server;
        this.path = path;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        else form(new String(body, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void form(String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, byte[] delim) throws IOException {
        int at = indexOf(body, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= body.length && body[at + delim.length] != '-') {
            int head = at + delim.length + 2;
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = indexOf(body, delim, start);
            if (start < 4 || next < 0) break;
            String headers = new String(body, head, start - 4 - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, start, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(server.keep(file.group(1), content));
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The param, or null. */
    public String param(String k) {
        return params.get(k);
    }

    /** The param, failing when missing or blank. */
    public String need(String k) {
        String v = params.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail("缺少参数 " + k);
        return v;
    }

    /** The param, or def when missing or blank. */
    public String opt(String k, String def) {
        String v = params.get(k);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    public int num(String k, int def) {
        try {
            return Integer.parseInt(opt(k, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误 " + k);
        }
    }

    /** URLs of the files sent under that part name (none: empty). */
    public List<String> files(String k) {
        return files.getOrDefault(k, new ArrayList<>());
    }

    /** URL of the first file sent under that part name, or null. */
    public String file(String k) {
        List<String> f = files(k);
        return f.isEmpty() ? null : f.get(0);
    }

    /** The user the token param names, or null. */
    public JsonObject userOrNull() {
        String token = params.get("token");
        return token == null || token.isEmpty() ? null : server.find("users", "token", token);
    }

    /** The user the token param names; fails with "please log in" when none. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** Sets the msg of a successful answer (default "ok"). */
    public void msg(String msg) {
        this.msg = msg;
    }
}
