// Backend stand-in for the hnstudy app (the real service can't be had): a JDK HttpServer with a tiny
// router over an in-memory Store seeded from stubs/server/data/seed.json. Each feature area registers
// its paths in its own class. Replies use the envelope {code, message, data} that com.yz.net.HttpRequest
// reads (code 1000 = ok); a token that is not valid gets HTTP 401 with code 3000.
package hnstudy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Server {

    /** One endpoint. It returns the envelope's data (any Gson-able value), or a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused call: HTTP status, envelope code and message (and data, rarely). */
    public static final class Fail extends RuntimeException {
        final int status;
        final int code;
        final Object data;

        public Fail(int code, String message) {
            this(200, code, message, "");
        }

        public Fail(int status, int code, String message, Object data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    /** A reply other than the plain envelope: a message with data, a raw JSON body, or a file. */
    public static final class Reply {
        final int status;
        final JsonElement body;
        final Store.StoredFile file;

        private Reply(int status, JsonElement body, Store.StoredFile file) {
            this.status = status;
            this.body = body;
            this.file = file;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int OK = 1000;
    /** Business refusal (bad input, wrong state). */
    static final int REFUSED = 2000;
    /** The account has no student record / class (the app shows its "no class" dialog). */
    static final int NO_CLASS = 2001;

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public Server(Store store) {
        this.store = store;
        Accounts.register(this);
        Security.register(this);
        Home.register(this);
        Courses.register(this);
        Lectures.register(this);
        Auditions.register(this);
        Live.register(this);
        News.register(this);
        Campus.register(this);
        Learning.register(this);
        Students.register(this);
        Thesis.register(this);
        Files.register(this);
        Records.register(this);
    }

    /** Loads the seed and listens on the port (0 = a free port). */
    public static Server start(int port) throws IOException {
        return new Server(Store.load(Store.seedFile())).listen(port);
    }

    public Server listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Base URL, e.g. http://host:port (no trailing slash). */
    public String url() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** The last SMS code sent to the phone (also printed on the console), or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** A valid access token for the account (tests that start signed in store it as the app does). */
    public String tokenFor(String login) {
        synchronized (store) {
            JsonObject user = Accounts.byLogin(store, login);
            if (user == null) throw new IllegalArgumentException("no account " + login);
            return Accounts.issueToken(store, user);
        }
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    static Reply message(String message, Object data) {
        return new Reply(200, envelope(OK, message, data), null);
    }

    static Reply raw(int status, JsonObject body) {
        return new Reply(status, body, null);
    }

    /** The envelope of the shop and CRM services: HTTP 200, code 200, message "success". */
    static Reply success(Object data) {
        return raw(200, envelope(200, "success", data));
    }

    static Reply file(Store.StoredFile f) {
        return new Reply(200, null, f);
    }

    static JsonObject envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", Store.tree(data == null ? "" : data));
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            Object result;
            Req r = new Req(store, ex);
            synchronized (store) {
                r.authenticate();
                Handler h = routes.get(r.path);
                result = h != null ? h.handle(r) : Files.serveStatic(store, r.path);
            }
            if (result instanceof Reply rep && rep.file != null) {
                Files.send(ex, rep.file);
                return;
            }
            if (result instanceof Reply rep) {
                status = rep.status;
                body = rep.body;
            } else {
                body = envelope(OK, "操作成功", result);
            }
        } catch (Fail f) {
            status = f.status;
            body = envelope(f.code, f.getMessage(), f.data);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(5000, "服务器内部错误: " + e, "");
        }
        try {
            byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Runs standalone: java hnstudy.server.Server [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("hnstudy backend stand-in listening at " + s.url() + " (student 13800138000 / hn123456)");
    }
}
