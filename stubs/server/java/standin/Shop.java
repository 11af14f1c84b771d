// Stands in for the mall side of the app's server: goods, prices, categories, search words,
// collections, addresses, the cart (goodsItems), goods orders and their status changes, and the
// pay order strings. No request from the app can mark anything paid: that is markPaid, the
// billing side, which is not on the phone.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.Store.filter;
import static standin.Store.money;
import static standin.Store.n;
import static standin.Store.o;
import static standin.Store.page;
import static standin.Store.s;

final class Shop {
    static void register(StandInServer s) {
        Store st = s.store;
        s.open("GET /goods", r -> {
            Catalog.remember(r, "goods", r.p("keyword"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : st.t("goods")) {
                JsonObject c = st.find("categories", "id", s(g, "categoryId"));
                boolean inCategory = r.i("categoryId") == 0 || n(g, "categoryId") == r.i("categoryId") || n(c, "parentId") == r.i("categoryId");
                boolean inShop = r.i("shopUserId") == 0 || n(g, "shopUserId") == r.i("shopUserId");
                if (inCategory && inShop && s(g, "name").contains(r.p("keyword"))) rows.add(g);
            }
            // sort: 1 price up, 2 price down, 3 newest (latest id) first, 4 most sold first; else as listed.
            int sort = r.i("sort");
            String key = sort == 1 || sort == 2 ? "price" : sort == 3 ? "id" : "soldNum";
            if (sort > 0 && sort < 5) rows.sort((a, b) -> (sort == 1 ? 1 : -1) * money(a, key).compareTo(money(b, key)));
            return page(rows, r);
        });
        s.open("GET /goods/findKeywords", r -> Catalog.words(r, "goods"));
        s.auth("DELETE /goods/deleteKeyword", r -> st.t("keywords").removeAll(st.where("keywords", "userId", r.uid(), "kind", "goods")));
        s.open("GET /goods/*", r -> {
            JsonObject g = goods(st, r.seg[1]);
            return Store.merge(o("isCollected", Catalog.collected(r, 2, s(g, "id")), "prices", prices(g)), g);
        });
        s.open("GET /goodsPrices", r -> filter(list(prices(goods(st, r.p("goodsId")))), r.p));
        s.open("GET /goodsCategories/recommend", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement w : st.config.getAsJsonArray("hotSearch")) out.add(o("name", w));
            return out;
        });
        s.open("GET /goodsCategories/*", r -> st.where("categories", "parentId", r.seg[1]));

        s.auth("GET /userCollections", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("userCollections", "userId", r.uid(), "type", r.i("type"))) rows.add(0, collection(st, c));
            return page(rows, r);
        });
        s.auth("GET /userCollections/isCollected", r -> Catalog.collected(r, 3, r.p("imageUrl")));
        s.auth("POST /userCollections", r -> {
            // Sent with only imageUrl, this post takes the picture out of the collection.
            if (r.p("content").isEmpty() && !r.p("imageUrl").isEmpty()) return uncollect(r, r.p("imageUrl"), "3");
            if (r.p("content").isEmpty() || r.i("type") < 0 || r.i("type") > 3) throw fail("收藏内容有误");
            if (!Catalog.collected(r, r.i("type"), r.p("content"))) {
                st.insert("userCollections", o("userId", r.uid(), "type", r.i("type"), "content", r.p("content")));
            }
            return null;
        });
        s.auth("DELETE /userCollections", r -> uncollect(r, r.p("imageUrl"), "3"));
        s.auth("DELETE /userCollections/*/*", r -> uncollect(r, r.seg[1], r.seg[2]));

        s.auth("GET /address", Shop::addresses);
        s.auth("POST /address", r -> address(r, null));
        s.auth("PUT /address", r -> address(r, mine(r, "address", r.p("id"))));
        s.auth("DELETE /address/*", r -> {
            JsonObject a = mine(r, "address", r.seg[1]);
            st.t("address").remove(a);
            List<JsonObject> rest = st.where("address", "userId", r.uid());
            if (a.get("isDefault").getAsBoolean() && !rest.isEmpty()) rest.get(0).addProperty("isDefault", true);
            return null;
        });

        s.auth("GET /goodsItems", r -> {
            Map<Integer, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject item : st.where("goodsItems", "userId", r.uid())) {
                JsonObject shop = shops.computeIfAbsent(n(item, "shopUserId"), k -> o("shopUserId", k, "shopName", s(item, "shopName"), "remark", "", "list", new JsonArray()));
                shop.getAsJsonArray("list").add(item);
            }
            return page(new ArrayList<>(shops.values()), r);
        });
        s.auth("POST /goodsItems", r -> {
            if (!r.p("id").isEmpty()) return updateItem(r);
            JsonObject g = goods(st, r.p("goodsId")), price = price(g, r);
            int num = Math.max(1, r.i("num"));
            JsonObject item = st.find("goodsItems", "userId", r.uid(), "goodsId", s(g, "id"), "goodsPriceId", s(price, "id"));
            if ((item == null ? 0 : n(item, "num")) + num > n(price, "num")) throw fail("库存不足");
            if (item == null) {
                item = st.insert("goodsItems", o("userId", r.uid(), "goodsId", n(g, "id"), "goodsName", s(g, "name"), "goodsImageUrl", s(g, "imageUrl"),
                        "goodsType", n(g, "goodsType"), "shopUserId", n(g, "shopUserId"), "shopName", s(g, "shopName"), "status", 0, "num", 0));
            }
            setPrice(item, price, n(item, "num") + num);
            return n(item, "id");
        });
        s.auth("PUT /goodsItems", Shop::updateItem);
        s.auth("DELETE /goodsItems/*", r -> st.t("goodsItems").remove(mine(r, "goodsItems", r.seg[1])));

        s.auth("POST /goodsOrders", Shop::order);
        s.auth("GET /goodsOrders", r -> {
            List<JsonObject> rows = filter(st.where("goodsOrders", "userId", r.uid()), r.p);
            Collections.reverse(rows);
            return page(rows, r);
        });
        s.auth("GET /goodsOrders/*", r -> mine(r, "goodsOrders", r.seg[1]));
        s.auth("POST /goodsOrders/invalidGoodsOrder", r -> {
            JsonObject order = mine(r, "goodsOrders", r.p("id"));
            // Cancel (7) only an unpaid order (0); confirm receipt (3) only a sent one (2).
            int from = r.i("status") == 7 ? 0 : r.i("status") == 3 ? 2 : -1;
            if (n(order, "status") != from) throw fail("订单当前状态不能进行此操作");
            status(order, r.i("status"));
            return null;
        });
        s.auth("GET /getGoodOrderPayInformation", r -> {
            JsonObject order = mine(r, "goodsOrders", r.p("goodsOrders"));
            return order.has("payTime") ? o("orderId", n(order, "id"), "addTime", order.get("payTime")) : null;
        });
        s.auth("GET /aliWxPay", Shop::payOrder);
    }

    static JsonObject goods(Store st, String id) {
        JsonObject g = st.find("goods", "id", id);
        if (g == null) throw fail("商品不存在");
        return g;
    }

    /** The goods' price rows (colour, specification, price, stock), each with its goods id. */
    static JsonArray prices(JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonElement p : g.getAsJsonArray("prices")) out.add(Store.merge(o("goodsId", n(g, "id")), p.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The price row by goodsPriceId, else by colour and specification (when sent, they must be the row's), else the first. */
    private static JsonObject price(JsonObject g, Req r) {
        List<JsonObject> rows = list(prices(g));
        if (rows.isEmpty()) throw fail("商品暂无价格");
        String id = r.p("goodsPriceId"), a = r.p("color"), b = r.p("specification");
        for (JsonObject p : rows) {
            boolean kind = a.isEmpty() || a.equals(s(p, "color")) && b.equals(s(p, "specification"));
            if (kind && (id.isEmpty() ? !a.isEmpty() : id.equals(s(p, "id")))) return p;
        }
        if (!id.isEmpty() || !a.isEmpty()) throw fail("该规格不存在");
        return rows.get(0);
    }

    private static void setPrice(JsonObject item, JsonObject price, int num) {
        if (num > n(price, "num")) throw fail("库存不足");
        item.addProperty("goodsPriceId", n(price, "id"));
        item.addProperty("color", s(price, "color"));
        item.addProperty("specification", s(price, "specification"));
        item.addProperty("price", money(price, "price"));
        item.addProperty("num", num);
    }

    private static Object updateItem(Req r) {
        JsonObject item = mine(r, "goodsItems", r.p("id"));
        boolean reprice = !r.p("goodsPriceId").isEmpty() && !r.p("goodsPriceId").equals("-1") || !r.p("color").isEmpty();
        if (!reprice) r.p.put("goodsPriceId", s(item, "goodsPriceId"));
        setPrice(item, price(goods(r.st, s(item, "goodsId")), r), r.i("num") > 0 ? r.i("num") : n(item, "num"));
        return null;
    }

    /** A row of the table that belongs to the caller. */
    static JsonObject mine(Req r, String table, String id) {
        JsonObject row = r.st.find(table, "id", id, "userId", r.uid());
        if (row == null) throw fail("记录不存在");
        return row;
    }

    /** Fills a new (null) or the given address from the request; a default one unsets the others. */
    private static JsonObject address(Req r, JsonObject a) {
        String[] fields = {"realName", "phone", "province", "city", "area", "address"};
        for (String k : fields) if (r.p(k).isEmpty()) throw fail("请填写完整的收货信息");
        if (a == null) a = r.st.insert("address", o("userId", r.uid()));
        for (String k : fields) a.addProperty(k, r.p(k));
        List<JsonObject> all = r.st.where("address", "userId", r.uid());
        boolean isDefault = r.p("isDefault").equals("1") || r.p("isDefault").equals("true") || all.size() == 1;
        if (isDefault) for (JsonObject other : all) other.addProperty("isDefault", false);
        a.addProperty("isDefault", isDefault);
        return null;
    }

    /** The caller's addresses, the default first. */
    private static List<JsonObject> addresses(Req r) {
        List<JsonObject> rows = r.st.where("address", "userId", r.uid());
        rows.sort((a, b) -> Boolean.compare(b.get("isDefault").getAsBoolean(), a.get("isDefault").getAsBoolean()));
        return rows;
    }

    private static Object uncollect(Req r, String content, String type) {
        r.st.t("userCollections").removeAll(r.st.where("userCollections", "userId", r.uid(), "type", type, "content", content));
        return null;
    }

    /** A collection as the list of its type shows it: the worker, case, goods or picture. */
    private static JsonObject collection(Store st, JsonObject c) {
        String id = s(c, "content");
        switch (n(c, "type")) {
            case 0:
                JsonObject w = st.find("workers", "id", id);
                return w == null ? c : Catalog.worker(w);
            case 1:
                JsonObject k = st.find("cases", "id", id);
                return k != null ? k : Store.merge(o("title", s(st.find("endProducts", "id", id), "style")), st.find("endProducts", "id", id), c);
            case 2:
                JsonObject g = st.find("goods", "id", id);
                return g == null ? c : g;
            default:
                return c;
        }
    }

    /**
     * Turns cart items into orders, one per shop, sent to an address of the caller. Takes a JSON
     * body {addressId, goodOrdersVoList: [{goodItemsId: [...], remark, shopUserId}]} (or that list
     * alone), or a form with goodItemsId as a comma list, remark and addressId. Answers the order ids.
     */
    private static Object order(Req r) {
        Store st = r.st;
        Map<String, String> remarks = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        JsonElement vos = r.json == null ? null : r.json.isJsonArray() ? r.json : r.json.getAsJsonObject().get("goodOrdersVoList");
        if (vos != null) {
            for (JsonElement vo : vos.getAsJsonArray()) {
                for (JsonElement id : vo.getAsJsonObject().getAsJsonArray("goodItemsId")) ids.add(id.getAsString());
                remarks.put(s(vo.getAsJsonObject(), "shopUserId"), s(vo.getAsJsonObject(), "remark"));
            }
        } else if (!r.p("goodItemsId").isEmpty()) {
            Collections.addAll(ids, r.p("goodItemsId").split(","));
        }
        if (ids.isEmpty()) throw fail("请选择商品");
        List<JsonObject> addresses = addresses(r);
        if (addresses.isEmpty()) throw fail("请先添加收货地址");
        JsonObject addr = r.p("addressId").isEmpty() ? addresses.get(0) : mine(r, "address", r.p("addressId"));
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids) items.add(mine(r, "goodsItems", id.trim()));
        Map<String, JsonObject> orders = new LinkedHashMap<>();
        for (JsonObject item : items) {
            JsonObject order = orders.get(s(item, "shopUserId"));
            if (order == null) {
                order = st.insert("goodsOrders", o("userId", r.uid(), "shopUserId", n(item, "shopUserId"), "shopName", s(item, "shopName"),
                        "status", 0, "totalPrice", BigDecimal.ZERO, "realName", s(addr, "realName"), "phone", s(addr, "phone"),
                        "address", s(addr, "province") + s(addr, "city") + s(addr, "area") + s(addr, "address"),
                        "remark", remarks.containsKey(s(item, "shopUserId")) ? remarks.get(s(item, "shopUserId")) : r.p("remark"),
                        "expressName", null, "expressType", null, "expressTel", null, "expressNumber", null, "expressStatus", null, "list", new JsonArray()));
                order.addProperty("orderNo", "SP" + System.currentTimeMillis() + n(order, "id"));
                orders.put(s(item, "shopUserId"), order);
            }
            st.t("goodsItems").remove(item);
            JsonObject line = item.deepCopy();
            line.addProperty("orderId", n(order, "id"));
            order.getAsJsonArray("list").add(line);
            order.addProperty("totalPrice", money(order, "totalPrice").add(money(item, "price").multiply(new BigDecimal(n(item, "num")))));
        }
        List<Integer> out = new ArrayList<>();
        for (JsonObject order : orders.values()) out.add(n(order, "id"));
        return out;
    }

    private static void status(JsonObject order, int status) {
        order.addProperty("status", status);
        for (JsonElement line : order.getAsJsonArray("list")) line.getAsJsonObject().addProperty("status", status);
    }

    /**
     * A pay order for goods orders (type 0), a project phase fee (1) or effect images (2). Answers
     * the Alipay order string (source 0) or the WeChat pay fields (source 1); nothing is paid here.
     */
    private static Object payOrder(Req r) throws Exception {
        Store st = r.st;
        int type = r.i("type");
        BigDecimal amount = BigDecimal.ZERO;
        JsonObject pay = o("userId", r.uid(), "type", type, "source", r.i("source"), "subject", r.p("subject"), "status", 0);
        if (type == 0) {
            for (String id : r.p("orderIds").split(",")) {
                JsonObject order = mine(r, "goodsOrders", id.trim());
                if (n(order, "status") != 0) throw fail("订单已支付或已取消");
                amount = amount.add(money(order, "totalPrice"));
            }
            pay.addProperty("orderIds", r.p("orderIds"));
        } else {
            JsonObject order = Decor.order(r, r.p("intentionOrderId"));
            pay.addProperty("intentionOrderId", n(order, "id"));
            if (type == 1) {
                JsonObject info = st.find("payInfos", "intentionOrderId", s(order, "id"), "linkId", r.p("linkId"));
                if (info == null || n(info, "status") != 0) throw fail("没有待支付的费用");
                amount = money(info, "price");
                pay.addProperty("payInfoId", n(info, "id"));
            } else {
                for (String id : r.p("effectIds").split(",")) amount = amount.add(money(Decor.effect(st, id.trim()), "price"));
                pay.addProperty("effectIds", r.p("effectIds"));
            }
        }
        if (amount.signum() <= 0) throw fail("支付金额有误");
        pay.addProperty("amount", amount);
        st.insert("payOrders", pay);
        String no = "PAY" + System.currentTimeMillis() + n(pay, "id"), now = String.valueOf(System.currentTimeMillis() / 1000);
        pay.addProperty("outTradeNo", no);
        if (r.i("source") == 1) {
            String nonce = Long.toHexString(st.random.nextLong());
            // In this stub, prepay_id is built from the trade number and the sign is an uppercase
            // MD5 of trade number, nonce and time. WeChat Pay differs: it issues prepay ids from
            // its own unified order call and signs the sorted key=value pairs with the merchant
            // key appended.
            return o("appid", s(st.config, "wechatAppId"), "mch_id", s(st.config, "wechatMchId"), "prepay_id", "wx" + no, "nonce_str", nonce,
                    "timestamp", now, "sign", md5(no + nonce + now).toUpperCase());
        }
        String biz = o("out_trade_no", no, "total_amount", amount.toPlainString(), "subject", r.p("subject"), "product_code", "QUICK_MSECURITY_PAY").toString();
        // The timestamp here is epoch seconds, unlike Alipay, which expects the form yyyy-MM-dd
        // HH:mm:ss.
        String q = "app_id=" + s(st.config, "alipayAppId") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now + "&version=1.0";
        // The sign appended here is an MD5 hex of the query, not the Base64 SHA256withRSA
        // signature that sign_type=RSA2 declares to Alipay.
        return q + "&sign=" + md5(q);
    }

    static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** Billing's answer: the row is paid, and a paid pay order marks what it paid for. */
    static void paid(Store st, String table, int id) {
        JsonObject row = st.find(table, "id", id);
        if (row == null || n(row, "status") != 0) return;
        if (table.equals("goodsOrders")) status(row, 1);
        row.addProperty("status", 1);
        row.addProperty("payTime", System.currentTimeMillis());
        if (!table.equals("payOrders")) return;
        if (n(row, "type") == 0) {
            for (String order : s(row, "orderIds").split(",")) paid(st, "goodsOrders", Integer.parseInt(order.trim()));
        } else if (n(row, "type") == 1) {
            paid(st, "payInfos", n(row, "payInfoId"));
        } else {
            JsonObject order = st.find("intentionOrders", "id", s(row, "intentionOrderId"));
            String had = s(order, "effectIds");
            order.addProperty("effectIds", (had == null || had.isEmpty() ? "" : had + ",") + s(row, "effectIds"));
        }
    }
}
