// Stands in for the request side of the app's server: one request to the stand-in, with its path,
// its parameters (query, form, multipart or JSON body), uploaded files and the caller's session.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    final Store st;
    final String method, path, base;
    final String[] seg;
    final Map<String, String> p = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Store.Session session;
    final boolean newSession;
    JsonElement json;

    Req(Store st, HttpExchange ex) throws IOException {
        this.st = st;
        String raw = ex.getRequestURI().getRawPath(), sid = null;
        // Servlet-style session ids in the path: /validCode;jsessionid=...
        Matcher m = Pattern.compile(";jsessionid=([^;/?]*)").matcher(raw);
        if (m.find()) sid = m.group(1);
        raw = raw.replaceAll(";[^/]*", "");
        path = decode(raw);
        seg = path.substring(1).split("/");
        form(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1"));
        } else if (type != null && type.contains("json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
        method = "POST".equals(ex.getRequestMethod()) && "delete".equalsIgnoreCase(p.get("_method")) ? "DELETE" : ex.getRequestMethod();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && (m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie)).find()) sid = m.group(1);
        newSession = sid == null || !st.sessions.containsKey(sid);
        session = st.session(sid);
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int i(String k) {
        try {
            return (int) Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user's row, or null. */
    JsonObject user() {
        return session.userId == 0 ? null : st.find("users", "id", session.userId);
    }

    int uid() {
        return session.userId;
    }

    private void form(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) files.put(new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content);
            else if (name.find()) p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
        return out.toByteArray();
    }
}
