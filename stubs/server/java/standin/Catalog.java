// Stands in for the catalogue side of the app's server: version info, agreements, banners,
// recommendations, search and its history, cases, workers and their prices, finished houses,
// workshops, messages, topics, questions, effect-image prices, materials, uploads and feedback.
// The catalogue comes from data.json, filtered by the request's parameters and paged.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.Store.filter;
import static standin.Store.n;
import static standin.Store.o;
import static standin.Store.page;
import static standin.Store.s;

final class Catalog {
    static void register(StandInServer s) {
        Store st = s.store;
        s.open("GET /appEdition", r -> {
            JsonObject last = null;
            for (JsonObject e : filter(st.t("editions"), r.p)) if (last == null || n(e, "editionNo") > n(last, "editionNo")) last = e;
            if (last == null) throw fail("暂无版本信息");
            return Store.merge(o("url", "/files/HSLUser.apk", "size", s.apk().length), last);
        });
        s.open("GET /agreement", r -> {
            JsonObject a = st.find("agreements", "taskName", r.p("taskName"));
            if (a == null) throw fail("协议不存在");
            return s(a, "path");
        });
        s.open("GET /manageScrollImage", r -> filter(st.t("scrollImages"), r.p));
        s.open("GET /systemRecommend", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rec : filter(st.t("recommends"), r.p)) out.add(Store.merge(rec, recommended(st, rec)));
            return out;
        });
        s.open("GET /systemRecommend/getWork", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.t("careers")) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject w : st.where("workers", "careerId", s(c, "careerId"))) items.add(Store.merge(o("recommendId", n(w, "id")), worker(w)));
                out.add(o("careerId", n(c, "careerId"), "careerName", s(c, "careerName"), "systemRecommendResList", Store.array(items)));
            }
            return out;
        });
        s.open("GET /homepages/search", r -> {
            String word = r.p("name");
            remember(r, "home", word);
            List<JsonObject> goods = new ArrayList<>(), users = new ArrayList<>();
            if (r.i("type") != 2) {
                for (JsonObject g : st.t("goods")) {
                    // This list reads images and prices as plain text.
                    if (s(g, "name").contains(word)) goods.add(Store.merge(o("isCollected", collected(r, 2, s(g, "id")),
                            "images", s(g, "images").replaceAll("[\\[\\]\"]", ""), "prices", null), g));
                }
            }
            if (r.i("type") != 1) {
                for (JsonObject w : st.t("workers")) {
                    if ((s(w, "username") + s(w, "realName") + s(w, "career")).contains(word)) users.add(Store.merge(o("isCollected", collected(r, 0, s(w, "id"))), worker(w)));
                }
            }
            JsonObject g = page(goods, r), u = page(users, r);
            return o("goodsRes", g.get("rows"), "userRes", u.get("rows"), "page", g.get("page"), "size", g.get("size"),
                    "total", goods.size() + users.size(), "totalPage", Math.max(n(g, "totalPage"), n(u, "totalPage")));
        });
        s.open("GET /homepages/searchRecord", r -> o("historyRecord", words(r, "home"), "hot", st.config.get("hotSearch")));
        s.auth("DELETE /homepages/deleteHistoryRecord", r -> st.t("keywords").removeAll(st.where("keywords", "userId", r.uid(), "kind", "home")));
        s.open("GET /homepages/getEndProductImage", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.t("endProducts")) rows.add(Store.merge(o("isCollected", collected(r, 1, s(p, "id"))), p));
            return page(rows, r).get("rows");
        });
        s.open("GET /cases/selectCaseSearchBar", r -> st.config.get("caseSearchBar"));
        s.open("GET /cases/searchCase", r -> {
            // A picker left at 全部 (any count) filters nothing.
            r.p.values().removeIf("全部"::equals);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : filter(st.t("cases"), r.p)) {
                if ((r.p("minArea").isEmpty() || n(c, "area") >= r.i("minArea")) && (r.p("maxArea").isEmpty() || r.i("maxArea") == 0 || n(c, "area") <= r.i("maxArea"))) rows.add(c);
            }
            return page(rows, r);
        });
        s.open("GET /cases/findByUserId/*", r -> st.where("cases", "userId", r.seg[2]));
        s.open("GET /cases/*", r -> {
            JsonObject c = st.find("cases", "id", r.seg[1]);
            if (c == null) throw fail("案例不存在");
            JsonObject w = st.find("workers", "id", s(c, "userId"));
            return Store.merge(o("collectionStatus", collected(r, 1, s(c, "id")) ? 1 : 0, "avatarImageUrl", s(w, "avatarImageUrl"),
                    "phone", s(w, "phone"), "username", s(w, "username")), c);
        });
        s.open("GET /caseImages", r -> {
            JsonObject c = st.find("cases", "id", r.p("caseId"));
            if (c == null) throw fail("案例不存在");
            return c.get("images");
        });
        s.open("GET /userCareers/listByCareerId", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : filter(st.t("workers"), r.p)) rows.add(Store.merge(o("caseRes", Store.array(st.where("cases", "userId", s(w, "id")))), worker(w)));
            return page(rows, r);
        });
        s.open("GET /userCareers/findPrice", r -> {
            JsonObject w = st.find("workers", "id", r.p("userId"));
            if (w == null) throw fail("工人不存在");
            return w.get("prices");
        });
        s.open("GET /workShop", r -> page(st.t("workshops"), r));
        s.auth("GET /messages", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.t("messages")) if (!m.has("userId") || n(m, "userId") == r.uid()) rows.add(m);
            Collections.reverse(rows);
            return page(rows, r);
        });
        s.open("GET /topics", r -> {
            // Type 4 is the "all" tab.
            if (r.i("type") == 4) r.p.remove("type");
            return page(filter(st.t("topics"), r.p), r);
        });
        s.open("GET /questions", r -> page(st.t("questions"), r));
        s.auth("POST /questions", r -> {
            if (r.p("content").isEmpty()) throw fail("请至少回答一个问题");
            Decor.order(r, r.p("intentionOrderId"));
            st.insert("answers", o("userId", r.uid(), "intentionOrderId", r.i("intentionOrderId"), "content", r.p("content")));
            return null;
        });
        s.auth("POST /suggestions", r -> {
            if (r.p("content").isEmpty()) throw fail("请输入反馈内容");
            st.insert("suggestions", o("userId", r.uid(), "content", r.p("content"), "imageUrl", r.p("imageUrl")));
            return null;
        });
        s.auth("POST /upload", r -> {
            if (r.files.isEmpty()) throw fail("请选择文件");
            StringBuilder urls = new StringBuilder();
            for (java.util.Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String name = st.files.size() + 1 + "-" + f.getKey().replaceAll("[^\\w.-]", "_");
                st.files.put(name, f.getValue());
                urls.append(urls.length() > 0 ? "," : "").append(r.base).append("/files/").append(name);
            }
            return urls.toString();
        });
        s.open("GET /designerProcesses/findEffectImages", r -> filter(st.t("effectImages"), r.p));
        s.open("GET /materialList", r -> o("materialListVos", Store.array(filter(st.t("materials"), r.p))));
        s.open("GET /intentionOrders/getScrollImage", r -> st.where("scrollImages", "type", 3));
        s.open("GET /intentionOrders/getConfiguration/*", r -> st.where("fitmentTypes", "type", r.seg[2]));
        s.open("GET /intentionOrders/getPosition", r -> st.where("positions", "type", r.p("type")));
    }

    /** A worker row with the other names the app's beans read its fields under. */
    static JsonObject worker(JsonObject w) {
        return Store.merge(w, o("userId", n(w, "id"), "name", s(w, "realName"), "imageUrl", s(w, "avatarImageUrl"), "careerName", s(w, "career")));
    }

    /** The worker (type 0), goods (1) or case (2) a recommendation points at. */
    private static JsonObject recommended(Store st, JsonObject rec) {
        int type = n(rec, "recommendType");
        JsonObject e = st.find(type == 0 ? "workers" : type == 1 ? "goods" : "cases", "id", s(rec, "recommendId"));
        if (e == null) return null;
        return type == 0 ? worker(e) : type == 1 ? e : Store.merge(o("name", s(e, "title")), e);
    }

    static boolean collected(Req r, int type, String content) {
        return r.st.find("userCollections", "userId", r.uid(), "type", type, "content", content) != null;
    }

    /** Keeps a logged-in user's search word (kind home or goods), newest last. */
    static void remember(Req r, String kind, String word) {
        if (r.uid() == 0 || word.isEmpty()) return;
        r.st.t("keywords").removeAll(r.st.where("keywords", "userId", r.uid(), "kind", kind, "word", word));
        r.st.insert("keywords", o("userId", r.uid(), "kind", kind, "word", word));
    }

    static List<String> words(Req r, String kind) {
        List<String> out = new ArrayList<>();
        for (JsonObject k : r.st.where("keywords", "userId", r.uid(), "kind", kind)) out.add(0, s(k, "word"));
        return out;
    }
}
