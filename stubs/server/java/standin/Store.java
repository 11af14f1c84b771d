// Stands in for the storage of the app's server: the catalogue read from data.json and the records
// users make (accounts, carts, orders, ...), kept in memory as JSON rows, one list per table.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {
    /** Request parameters that only sign or page a request and never filter rows. */
    static final List<String> NOT_FILTERS = Arrays.asList("ts", "signa", "_method", "page", "rows");

    static final class Session {
        final String id;
        int userId;
        String captcha;

        Session(String id) {
            this.id = id;
        }
    }

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Everything in data.json that is not a list of rows: templates, settings, word lists. */
    final JsonObject config = new JsonObject();
    /** The last SMS code made for each phone. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Uploaded files by the name they are served under. */
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();

    Store(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray() && (v.getAsJsonArray().size() == 0 || v.getAsJsonArray().get(0).isJsonObject())) {
                    for (JsonElement row : v.getAsJsonArray()) t(e.getKey()).add(row.getAsJsonObject());
                } else {
                    config.add(e.getKey(), v);
                }
            }
        }
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds a row with the next id of its table and, unless it has one, the time it was added. */
    JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject r : t(table)) id = Math.max(id, n(r, "id"));
        row.addProperty("id", id + 1);
        if (!row.has("addTime")) row.addProperty("addTime", System.currentTimeMillis());
        t(table).add(row);
        return row;
    }

    JsonObject find(String table, Object... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<JsonObject> where(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= eq(s(row, (String) kv[i]), kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
            if (ok) out.add(row);
        }
        return out;
    }

    Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) {
            s = new Session(Long.toHexString(random.nextLong()).toUpperCase() + Long.toHexString(System.nanoTime()).toUpperCase());
            sessions.put(s.id, s);
        }
        return s;
    }

    String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /**
     * Keeps the rows whose fields equal the request's parameters. A parameter filters only where
     * the row has that field; an empty value, or 0 for an id, means any.
     */
    static List<JsonObject> filter(List<JsonObject> rows, Map<String, String> params) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean ok = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                String k = p.getKey(), v = p.getValue();
                if (NOT_FILTERS.contains(k) || v == null || v.isEmpty() || !row.has(k) || k.endsWith("Id") && v.equals("0")) continue;
                ok &= eq(s(row, k), v);
            }
            if (ok) out.add(row);
        }
        return out;
    }

    /** One page of rows in the paged shape the app's beans read: rows plus totalPage and counts. */
    static JsonObject page(List<? extends JsonElement> all, Req r) {
        int size = r.i("rows") > 0 ? r.i("rows") : 10, page = Math.max(1, r.i("page"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        return o("page", page, "rows", rows, "total", all.size(), "totalPage", (all.size() + size - 1) / size,
                "size", size, "length", size, "offset", (page - 1) * size);
    }

    static boolean eq(String a, String b) {
        if (a == null || b == null) return a == b;
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : new BigDecimal(v).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal money(JsonObject o, String k) {
        String v = s(o, k);
        return (v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v)).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        return new Gson().toJsonTree(v);
    }

    /** A copy of the row with other rows' fields added where the row lacks them. */
    static JsonObject merge(JsonObject row, JsonObject... more) {
        JsonObject out = row.deepCopy();
        for (JsonObject m : more) {
            if (m == null) continue;
            for (Map.Entry<String, JsonElement> e : m.entrySet()) if (!out.has(e.getKey())) out.add(e.getKey(), e.getValue().deepCopy());
        }
        return out;
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }
}
