// Stands in for the app's server, which can't be had. The app's URLs name about 25 placeholder
// hosts (app.service.example, api.example, ...) that stand for this one server; the app sends them
// here when the system property hsluser.server is set. Runs on the JDK's HTTP server; every JSON
// answer is {code, message, data}: 0 success, 8000 not logged in, anything else shows message.
// It also serves the images (solid-colour PNGs it draws), uploads, the captcha and the APK.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final String DATA_FILE = "stubs/server/data.json";

    interface H {
        Object on(Req r) throws Exception;
    }

    /** Ends a request with a failure code and the message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static final class Route {
        final String method;
        final String[] seg;
        final boolean auth;
        final H h;

        Route(String method, String[] seg, boolean auth, H h) {
            this.method = method;
            this.seg = seg;
            this.auth = auth;
            this.h = h;
        }
    }

    static {
        System.setProperty("java.awt.headless", "true");
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StandInServer(int port, String dataFile) throws IOException {
        store = new Store(dataFile);
        Users.register(this);
        Catalog.register(this);
        Shop.register(this);
        Decor.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on a port (0 = a free one) with the data file stubs/server/data.json. */
    public static StandInServer start(int port) throws IOException {
        return start(port, DATA_FILE);
    }

    public static StandInServer start(int port, String dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    /** The address to give the app as hsluser.server, e.g. http://127.0.0.1:8321. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table (users, addresses, goodsItems, goodsOrders, intentionOrders, ...). */
    public List<JsonObject> rows(String table) {
        synchronized (store) {
            return store.t(table);
        }
    }

    /** The last SMS code made for a phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** The picture code last drawn for a session, or null. */
    public String captcha(String sessionId) {
        synchronized (store) {
            Store.Session s = store.sessions.get(sessionId);
            return s == null ? null : s.captcha;
        }
    }

    /**
     * The billing side, which is not on the phone: marks a row of goodsOrders, payInfos or
     * payOrders paid; a paid pay order marks what it pays for.
     */
    public void markPaid(String table, int id) {
        synchronized (store) {
            Shop.paid(store, table, id);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8321, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("stand-in server at " + s.url() + " (run the app with -Dhsluser.server=" + s.url() + ")");
    }

    void open(String route, H h) {
        add(route, false, h);
    }

    void auth(String route, H h) {
        add(route, true, h);
    }

    private void add(String route, boolean auth, H h) {
        String[] mp = route.split(" ");
        routes.add(new Route(mp[0], mp[1].substring(1).split("/"), auth, h));
    }

    static Fail fail(String message) {
        return new Fail(1, message, null);
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] out;
            String type = "application/json;charset=UTF-8";
            Req r;
            synchronized (store) {
                r = new Req(store, ex);
                if (r.newSession) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session.id + "; Path=/");
                out = content(r);
                if (out != null) {
                    type = r.path.endsWith(".png") || r.path.equals("/validCode") ? "image/png"
                            : r.path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
                } else {
                    out = gson.toJson(absolute(answer(r), r.base)).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(Req r) {
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.seg.length != r.seg.length) continue;
            boolean match = true;
            for (int i = 0; i < route.seg.length; i++) match &= route.seg[i].equals("*") || route.seg[i].equals(r.seg[i]);
            if (!match) continue;
            if (route.auth && r.user() == null) return Store.o("code", 8000, "message", "用户未登录，请重新登录!", "data", null);
            try {
                return Store.o("code", 0, "message", "成功", "data", route.h.on(r));
            } catch (Fail f) {
                return Store.o("code", f.code, "message", f.getMessage(), "data", f.data);
            } catch (Exception e) {
                e.printStackTrace();
                return Store.o("code", 500, "message", "服务器错误: " + e, "data", null);
            }
        }
        return Store.o("code", 404, "message", "没有这个接口: " + r.method + " " + r.path, "data", null);
    }

    /** A copy of the answer in which image and file paths ("/img/...", "/files/...") carry this server's address. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), absolute(en.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && (e.getAsString().startsWith("/img/") || e.getAsString().startsWith("/files/"))) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** Images, uploads, the APK, agreement pages and the captcha; null for the JSON paths. */
    private byte[] content(Req r) throws IOException {
        if (!r.method.equals("GET")) return null;
        if (r.path.startsWith("/img/")) return png(Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f), null);
        if (r.path.equals("/files/HSLUser.apk")) return apk();
        if (r.path.startsWith("/files/")) return store.files.get(r.path.substring(7));
        if (r.path.startsWith("/agreements/")) {
            JsonObject a = store.find("agreements", "path", r.path);
            if (a != null) return Store.s(a, "html").getBytes(StandardCharsets.UTF_8);
        }
        if (r.path.equals("/validCode")) {
            r.session.captcha = store.code(4);
            log("picture code for session " + r.session.id + ": " + r.session.captcha);
            return png(Color.WHITE, r.session.captcha);
        }
        return null;
    }

    /** A solid-colour PNG, with digits drawn as seven-segment figures when given. */
    static byte[] png(Color colour, String digits) throws IOException {
        BufferedImage img = new BufferedImage(digits == null ? 240 : 100, digits == null ? 160 : 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{0, 0, 14, 3}, {11, 0, 3, 12}, {11, 12, 3, 12}, {0, 21, 14, 3}, {0, 12, 3, 12}, {0, 0, 3, 12}, {0, 11, 14, 3}};
        for (int i = 0; digits != null && i < digits.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((segments[digits.charAt(i) - '0'] >> s & 1) == 1) g.fillRect(12 + i * 22 + rects[s][0], 8 + rects[s][1], rects[s][2], rects[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package named by appEdition: a zip that carries the edition it stands for. */
    byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/edition.json");
            // A fixed time, so the package is the same bytes on every download.
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(store.t("editions").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
