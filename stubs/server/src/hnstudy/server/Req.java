// Backend stand-in for the hnstudy app: one parsed request (query, form, JSON or multipart body, the
// caller's token) as the app's HttpRequest sends it, with the paging the app's PageInfo reads.
package hnstudy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.s;

public final class Req {

    /** One multipart part: its field name, file name and bytes. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Part(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Path with repeated slashes folded ("/haip-biz//notice/read" → "/haip-biz/notice/read"). */
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> form = new HashMap<>();
    public final JsonObject json;
    public final List<Part> parts = new ArrayList<>();
    final String authorization;
    private final Store store;
    private JsonObject user;

    Req(Store store, HttpExchange ex) throws IOException {
        this.store = store;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonObject parsed = new JsonObject();
        if (type.contains("json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) parsed = e.getAsJsonObject();
        } else if (type.contains("x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.contains("multipart/")) {
            String header = ex.getRequestHeaders().getFirst("Content-Type");
            multipart(body, header.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        json = parsed;
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(attribute(headers, "name"), attribute(headers, "filename"),
                    Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i < 0) return "";
        int from = i + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A token that is not valid is refused on every call: HTTP 401 with code 3000. */
    void authenticate() {
        if (authorization == null || authorization.regionMatches(true, 0, "Basic ", 0, 6)) return;
        String token = authorization.replaceFirst("(?i)^\\s*bearer\\s*", "").trim();
        Long userId = store.tokens.get(token);
        user = userId == null ? null : store.find("users", "userId", userId);
        if (user == null) throw new Server.Fail(401, 3000, "登录已失效，请重新登录", "");
    }

    /** The signed-in user; a call without a token is refused like an expired one. */
    public JsonObject user() {
        if (user == null) throw new Server.Fail(401, 3000, "请先登录", "");
        return user;
    }

    public long userId() {
        return user == null ? 0 : n(user, "userId");
    }

    /** The signed-in user's student record, or the app's "no class" refusal (code 2001). */
    public JsonObject student() {
        JsonObject st = store.find("students", "userId", n(user(), "userId"));
        if (st == null) throw new Server.Fail(Server.NO_CLASS, "您还未绑定学员信息，请联系班主任");
        return st;
    }

    /** The student record of a student placed in a class, else the "no class" refusal (code 2001). */
    public JsonObject enrolled() {
        JsonObject st = student();
        if (!st.has("classIds") || st.getAsJsonArray("classIds").isEmpty()) {
            throw new Server.Fail(Server.NO_CLASS, "您还未分配班级，请联系班主任");
        }
        return st;
    }

    public boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** A parameter from the JSON body, the form or the query, as text ("" when absent). */
    public String str(String key) {
        if (json.has(key)) return s(json, key);
        if (form.containsKey(key)) return form.get(key);
        return query.getOrDefault(key, "");
    }

    public long num(String key) {
        return Store.toLong(str(key));
    }

    /** The fields sent, whether as JSON or as a form. */
    public JsonObject body() {
        JsonObject o = json.deepCopy();
        form.forEach(o::addProperty);
        return o;
    }

    /** PageInfo {pageNo, pageSize, totalPages, totalCount, content}; pageSize 0 means all rows. */
    public JsonObject page(List<JsonObject> rows) {
        int size = (int) Math.max(0, num("pageSize"));
        int pageNo = (int) Math.max(1, num("pageNum"));
        int total = rows.size();
        int from = size == 0 ? 0 : Math.min(total, (pageNo - 1) * size);
        int to = size == 0 ? total : Math.min(total, from + size);
        return Store.obj("pageNo", pageNo, "pageSize", size, "totalCount", total,
                "totalPages", size == 0 ? 1 : (total + size - 1) / size,
                "content", new ArrayList<>(rows.subList(from, to)));
    }
}
