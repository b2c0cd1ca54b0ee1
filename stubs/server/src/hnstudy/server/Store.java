// Backend stand-in for the hnstudy app: the in-memory store. Every array of objects in seed.json is a
// table (a live list of JsonObject rows); the other seed members are the config. Calls that only
// record (ad clicks, exposure, login logs, error reports, video operations) add rows to tables too, so
// tests read them with table(name). Tokens, SMS codes and files live here as well.
package hnstudy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    /** A served file: its name, content type and bytes. */
    public static final class StoredFile {
        public final String name;
        public final String type;
        public final byte[] bytes;

        StoredFile(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern RELATIVE = Pattern.compile("@(now|today|date)([+-]\\d+)?([dhm])?");
    private static final long SMS_LIFETIME = 10 * 60 * 1000;

    private final JsonObject config = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** access token → userId */
    final Map<String, Long> tokens = new HashMap<>();
    /** phone → {code, sent at} */
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    /** "purpose:phone" entries allowed after a checked SMS code (register, password reset) */
    final Set<String> verified = new HashSet<>();
    private long nextId = 100000;

    /** seed.json: the system property hnstudy.server.seed, else stubs/server/data/seed.json above the working dir. */
    public static Path seedFile() {
        String given = System.getProperty("hnstudy.server.seed");
        if (given != null) return Paths.get(given);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/data/seed.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IllegalStateException("stubs/server/data/seed.json not found");
    }

    public static Store load(Path seed) throws IOException {
        Store store = new Store();
        JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            JsonElement v = resolveDates(e.getValue());
            if (v.isJsonArray() && (v.getAsJsonArray().isEmpty() || v.getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = store.table(e.getKey());
                v.getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
            } else {
                store.config.add(e.getKey(), v);
            }
        }
        hnstudy.server.Files.seed(store, store.config.getAsJsonObject("files"), seed.getParent());
        return store;
    }

    /**
     * "@now", "@now-3d", "@now+2h" become epoch millis ("@today+9h" counts from midnight); "@date-1d"
     * becomes a yyyy-MM-dd day.
     */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(m -> m.setValue(resolveDates(m.getValue())));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long amount = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
                if (m.group(1).equals("date")) return new JsonPrimitive(LocalDate.now().plusDays(amount).toString());
                long unit = "m".equals(m.group(3)) ? 60_000L : "h".equals(m.group(3)) ? 3_600_000L : 86_400_000L;
                long base = m.group(1).equals("now") ? System.currentTimeMillis()
                        : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                return new JsonPrimitive(base + amount * unit);
            }
        }
        return e;
    }

    /** Seed members that are not tables (clients, version, festival, files, ...). */
    public synchronized JsonObject config() {
        return config;
    }

    /** A table's live rows (created empty when unknown). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) if (s(row, key).equals(String.valueOf(value))) return row;
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (s(row, key).equals(String.valueOf(value))) out.add(row);
        return out;
    }

    /** The user's row among those with key = value (the first), or null. */
    public synchronized JsonObject findFor(String table, String key, Object value, long userId) {
        for (JsonObject row : where(table, key, value)) if (n(row, "userId") == userId) return row;
        return null;
    }

    /** The user's row among those with key = value, else the fresh row added (without an id). */
    synchronized JsonObject findOrAdd(String table, String key, Object value, long userId, JsonObject fresh) {
        JsonObject row = findFor(table, key, value, userId);
        return row != null ? row : add(table, null, fresh);
    }

    /** The row with key = value, else the refusal (code 2000) with the message. */
    synchronized JsonObject require(String table, String key, Object value, String message) {
        JsonObject row = find(table, key, value);
        if (row == null) throw new Server.Fail(Server.REFUSED, message);
        return row;
    }

    public synchronized long newId() {
        return nextId++;
    }

    /** Adds the row with a new id under idKey (when given) and a createTime. */
    public synchronized JsonObject add(String table, String idKey, JsonObject row) {
        if (idKey != null) row.addProperty(idKey, newId());
        if (!row.has("createTime")) row.addProperty("createTime", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    /** Stores a call that only records, with the caller and the time. */
    synchronized void record(String table, Req r) {
        JsonObject row = r.body();
        row.addProperty("recordedUserId", r.userId());
        row.addProperty("recordedAt", System.currentTimeMillis());
        r.query.forEach((k, v) -> row.addProperty("query." + k, v));
        table(table).add(row);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** A new random six-digit code for the phone, printed on the console. */
    synchronized String newSmsCode(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSms.put(phone, code);
        System.out.println("[hnstudy backend stand-in] SMS " + purpose + " code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the phone's last code; refuses a wrong or expired one. */
    synchronized void useSmsCode(String phone, String code) {
        String[] sent = sms.get(phone);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_LIFETIME) {
            throw new Server.Fail(Server.REFUSED, "验证码错误或已过期");
        }
        sms.remove(phone);
    }

    /** A stored file by path ("files/x.pdf", "/files/x.pdf" or a full URL), or null. */
    public synchronized StoredFile file(String path) {
        String p = path.replaceFirst("^https?://[^/]+", "").replaceFirst("^/+", "");
        StoredFile f = files.get(p);
        if (f == null && p.contains("?")) f = files.get(p.substring(0, p.indexOf('?')));
        return f;
    }

    synchronized void putFile(String path, StoredFile f) {
        files.put(path, f);
    }

    // ---- JSON helpers used by every area ----

    /** The member as text ("" when absent or null). */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The member as a number (0 when absent or not a number). */
    public static long n(JsonObject o, String key) {
        return toLong(s(o, key));
    }

    static long toLong(String v) {
        try {
            return v.matches("-?\\d+") ? Long.parseLong(v) : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An object from key/value pairs: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        return Server.GSON.toJsonTree(v);
    }

    /** Copies the fields sent onto the row, leaving the listed keys alone. */
    static JsonObject merge(JsonObject row, JsonObject sent, String... keep) {
        Set<String> kept = Set.of(keep);
        sent.entrySet().forEach(e -> {
            if (!kept.contains(e.getKey()) && !e.getValue().isJsonNull()) row.add(e.getKey(), e.getValue());
        });
        return row;
    }
}
