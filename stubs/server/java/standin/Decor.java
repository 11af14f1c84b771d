// Stands in for the decoration side of the app's server: decoration (intention) orders with their
// process links, phase details and confirmations, phase fees, chat sessions and groups, project
// invitations, advance orders from liaison men, worker sign-ins, and the paths of screens the app
// no longer opens (holes, demolition, designer tasks, lists), answered from data.json templates.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.Store.money;
import static standin.Store.n;
import static standin.Store.o;
import static standin.Store.page;
import static standin.Store.s;

final class Decor {
    static void register(StandInServer s) {
        Store st = s.store;
        s.auth("POST /intentionOrders", r -> {
            JsonObject u = r.user();
            if (r.p("realName").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty() || r.i("area") <= 0) throw fail("请填写完整的订单信息");
            JsonObject fields = o("realName", r.p("realName"), "phone", r.p("phone"), "address", r.p("address"), "area", r.i("area"),
                    "province", r.p("province"), "city", r.p("city"), "district", r.p("district"),
                    "houseType", r.i(r.p.containsKey("HouseType") ? "HouseType" : "houseType"), "longitude", r.p("longitude"), "latitude", r.p("latitude"));
            if (r.i("orderType") != 1) return n(create(st, u, fields), "id");
            // A liaison man orders for someone else: the customer gets an advance order to accept.
            if (n(u, "liaisonMan") != 1) throw fail("仅家居召唤师可以推荐装修");
            if (r.p("phone").equals(s(u, "phone"))) throw fail("不能为自己推荐装修");
            fields.addProperty("recommenderId", r.uid());
            fields.addProperty("orderName", s(u, "realName") != null ? s(u, "realName") : s(u, "username"));
            fields.addProperty("orderPhone", s(u, "phone"));
            fields.addProperty("avatarImageUrl", s(u, "avatarImageUrl"));
            fields.addProperty("userStatus", 0);
            return n(st.insert("advanceOrders", fields), "id");
        });
        s.auth("GET /intentionOrders/findLastId", r -> {
            List<JsonObject> mine = st.where("intentionOrders", "userId", r.uid());
            return mine.isEmpty() ? null : n(mine.get(mine.size() - 1), "id");
        });
        s.auth("GET /intentionOrders/getAll", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject io : st.where("intentionOrders", "userId", r.uid())) {
                JsonObject p = current(st, io), fee = st.find("payInfos", "intentionOrderId", s(io, "id"), "linkId", s(p, "linkId"), "status", 0);
                int status = n(io, "status") == 2 ? 2 : fee != null ? 1 : 0;
                if (r.p("status").isEmpty() || r.i("status") == status || r.i("status") == 0 && status == 1) {
                    rows.add(0, Store.merge(o("status", status, "needPay", fee != null, "linkId", n(p, "linkId"), "price", money(fee, "price"),
                            "title", s(fee, "title"), "payTitle", s(fee, "title")), io));
                }
            }
            return page(rows, r);
        });
        s.auth("GET /intentionOrders/getInvitedAll", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject inv : st.where("invitations", "invitedUserId", r.uid(), "status", 1)) rows.add(st.find("intentionOrders", "id", s(inv, "intentionOrderId")));
            return page(rows, r);
        });
        s.auth("GET /projectProcess/getLink/*", r -> {
            JsonObject io = order(r, r.seg[2]);
            List<JsonObject> links = new ArrayList<>();
            for (JsonObject p : st.where("projectProcesses", "intentionOrderId", s(io, "id"))) links.add(link(p));
            return o("cameraUrl", st.config.get("cameraUrl"), "intentionOrderStatus", n(io, "intentionOrderStatus"), "orderNo", s(io, "orderNo"),
                    "projectProcessLinks", Store.array(links), "projectProcessLink", link(current(st, io)));
        });
        s.auth("GET /projectProcess/findEffectIds", r -> {
            List<JsonObject> out = new ArrayList<>();
            String ids = s(order(r, r.p("intentionOrderId")), "effectIds");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) out.add(effect(st, id));
            return out;
        });
        s.auth("POST /projectProcess/confirmProjectProcess", r -> {
            JsonObject p = st.find("projectProcesses", "id", r.p("projectProcessId"));
            JsonObject io = order(r, s(p, "intentionOrderId"));
            if (r.i("operationType") == 3) {
                if (n(p, "status") != 2) throw fail("工人尚未完工，暂不能结束");
                p.addProperty("status", 3);
                p.addProperty("endTime", System.currentTimeMillis());
                JsonObject next = current(st, io);
                if (n(next, "status") == 0) {
                    next.addProperty("status", 1);
                    next.addProperty("startTime", System.currentTimeMillis());
                } else {
                    io.addProperty("status", 2);
                    io.addProperty("intentionOrderStatus", 1);
                }
                return null;
            }
            JsonObject title = null;
            boolean done = true;
            for (JsonObject t : bigTitles(p)) {
                if (s(t, "id").equals(r.p("bigTitleId"))) title = t;
            }
            if (title == null) throw fail("工序节点不存在");
            if (n(title, "bigTitleStatus") != (designer(p) ? 2 : 3)) throw fail("该节点暂不需要确认");
            title.addProperty("bigTitleStatus", 4);
            title.addProperty("endTime", System.currentTimeMillis());
            for (JsonObject t : bigTitles(p)) done &= n(t, "bigTitleStatus") >= (n(t, "pushType") == 3 ? 4 : 2);
            if (done && n(p, "status") == 1) p.addProperty("status", 2);
            return null;
        });
        s.auth("GET /projectProcess/*/*", r -> {
            JsonObject p = st.find("projectProcesses", "intentionOrderId", s(order(r, r.seg[1]), "id"), "linkId", r.seg[2]);
            if (p == null) throw fail("该阶段不存在");
            return p;
        });
        s.auth("GET /findPayInfo", r -> st.find("payInfos", "intentionOrderId", s(order(r, r.p("intentionOrderId")), "id"), "linkId", r.p("linkId")));
        s.auth("GET /findPayInfoList", r -> {
            JsonObject io = order(r, r.p("intentionOrderId"));
            List<JsonObject> fees = st.where("payInfos", "intentionOrderId", s(io, "id"));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject f : fees) total = total.add(money(f, "price"));
            return o("totalPrice", total, "payInfoResList", Store.array(fees), "decorationStyleId", n(io, "decorationStyleId"),
                    "isPayInfoRes", st.find("payInfos", "intentionOrderId", s(io, "id"), "status", 0));
        });
        s.auth("GET /workSignIn/findUser", r -> {
            JsonObject io = order(r, r.p("intentionOrderId"));
            Map<Long, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject in : st.where("workSignIns", "intentionOrderId", s(io, "id"))) {
                long day = in.get("addTime").getAsLong() / 86400000L * 86400000L;
                days.computeIfAbsent(day, k -> new JsonArray()).add(Store.merge(o("addDay", day), in));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, JsonArray> d : days.entrySet()) list.add(o("addDay", d.getKey(), "workSignInResList", d.getValue()));
            return o("startTime", io.get("addTime"), "endTime", System.currentTimeMillis(), "workSignInVoList", list);
        });

        s.auth("GET /userChat", r -> {
            if (r.p("sessionPhone").isEmpty()) {
                List<JsonObject> rows = st.where("conversations", "userId", r.uid());
                rows.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
                return rows;
            }
            JsonObject other = st.find("workers", "phone", r.p("sessionPhone"));
            if (other == null) other = st.find("users", "phone", r.p("sessionPhone"));
            if (other == null) throw fail("对方不存在");
            JsonObject c = st.find("conversations", "userId", r.uid(), "sessionPhone", r.p("sessionPhone"));
            if (c == null) c = st.insert("conversations", o("userId", r.uid(), "sessionPhone", r.p("sessionPhone")));
            JsonObject u = r.user(), now = o("type", r.i("type"), "sessionUserId", n(other, "id"), "sessionUsername", s(other, "username"),
                    "sessionAvatarImageUrl", s(other, "avatarImageUrl"), "username", s(u, "username"), "avatarImageUrl", s(u, "avatarImageUrl"),
                    "addTime", System.currentTimeMillis());
            for (Map.Entry<String, JsonElement> e : now.entrySet()) c.add(e.getKey(), e.getValue());
            return null;
        });
        s.auth("GET /userChat/listGroup", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.t("chatGroups")) {
                if (n(g, "userId") != r.uid() && st.find("invitations", "intentionOrderId", s(g, "intentionOrderId"), "invitedUserId", r.uid(), "status", 1) == null) continue;
                JsonArray faces = new JsonArray();
                faces.add(s(st.find("users", "id", s(g, "userId")), "avatarImageUrl"));
                for (JsonObject inv : st.where("invitations", "intentionOrderId", s(g, "intentionOrderId"), "status", 1)) faces.add(s(inv, "invitedAvatarImageUrl"));
                out.add(Store.merge(o("imageUrls", faces, "avatarImageUrl", faces.get(0)), g));
            }
            return out;
        });
        s.auth("POST /userChat/addUserChatGroup", r -> {
            JsonObject io = order(r, r.p("intentionOrderId"));
            if (r.p("groupId").isEmpty()) throw fail("群组不存在");
            if (st.find("chatGroups", "intentionOrderId", s(io, "id")) != null) throw fail("该项目已有群组");
            st.insert("chatGroups", o("userId", r.uid(), "intentionOrderId", n(io, "id"), "groupId", r.p("groupId"), "groupName", r.p("groupName"), "type", r.i("type")));
            return null;
        });
        s.auth("GET /userChat/isNeedCreateGroup/*", r -> st.find("chatGroups", "intentionOrderId", s(order(r, r.seg[2]), "id")) == null);
        s.auth("GET /userChat/findGroupId/*", r -> {
            JsonObject g = st.find("chatGroups", "intentionOrderId", s(order(r, r.seg[2]), "id"));
            if (g == null) throw fail("该项目暂无群组");
            return s(g, "groupId");
        });
        s.auth("GET /userChat/isInvitedChat", r -> page(invitations(st, "invitedPhone", s(r.user(), "phone"), "status", 0), r));
        s.auth("POST /userChat/invitedMemberConfirm", r -> {
            JsonObject inv = st.find("invitations", "invitedPhone", s(r.user(), "phone"), "intentionOrderId", r.p("intentionOrderId"), "status", 0);
            if (inv == null) throw fail("邀请不存在或已处理");
            inv.addProperty("status", r.i("status") == 1 ? 1 : -1);
            inv.addProperty("invitedUserId", r.uid());
            inv.addProperty("invitedName", s(r.user(), "username"));
            inv.addProperty("invitedAvatarImageUrl", s(r.user(), "avatarImageUrl"));
            return null;
        });
        s.auth("GET /userChat/listInviteMember", r -> page(invitations(st, "intentionOrderId", s(order(r, r.p("intentionOrderId")), "id")), r));
        s.auth("POST /userChat/inviteMemberAgain", r -> {
            JsonObject inv = st.find("invitations", "id", r.p("id"));
            if (inv == null || n(st.find("intentionOrders", "id", s(inv, "intentionOrderId")), "userId") != r.uid()) throw fail("邀请不存在");
            inv.addProperty("status", 0);
            return null;
        });

        s.auth("GET /advanceOrder", r -> st.where("advanceOrders", "phone", s(r.user(), "phone"), "userStatus", 0));
        s.auth("POST /advanceOrder/doAdvanceOrder", r -> {
            JsonObject a = st.find("advanceOrders", "id", r.p("id"), "phone", s(r.user(), "phone"), "userStatus", 0);
            if (a == null) throw fail("推荐订单不存在或已处理");
            a.addProperty("userStatus", r.i("userStatus") == 1 ? 1 : 2);
            if (r.i("userStatus") == 1) {
                create(st, r.user(), a);
                st.insert("incomes", o("userId", n(a, "recommenderId"), "type", 2, "amount", money(st.config, "taskIncome"), "content", "推荐奖励",
                        "advanceOrderId", n(a, "id"), "status", 0));
            }
            return null;
        });

        s.auth("GET /holes/*", r -> Store.merge(o("intentionOrderId", n(order(r, r.seg[1]), "id")), st.config.getAsJsonObject("holes")));
        s.auth("GET /demolition/findInfo/*", r -> {
            order(r, r.seg[2]);
            return st.config.get("demolitionInfo");
        });
        s.auth("GET /demolition/findById/*", r -> {
            JsonObject io = order(r, r.seg[2]);
            return Store.merge(o("status", io.has("demolitionStatus") ? n(io, "demolitionStatus") : 2), st.config.getAsJsonObject("demolition"));
        });
        s.auth("POST /demolition/ownerConfirm/*", r -> {
            order(r, r.seg[2]).addProperty("demolitionStatus", r.i("status"));
            return null;
        });
        s.auth("GET /detailedList/*", r -> st.t("detailedList"));
        s.auth("GET /designerProcesses/findByIntentionOrderId/*", r -> designerTask(r, order(r, r.seg[2])));
        s.auth("PUT /designerProcesses", r -> {
            JsonObject task = st.find("designerTasks", "id", r.p("id"));
            if (task == null) throw fail("设计任务不存在");
            order(r, s(task, "intentionOrderId"));
            if (r.p.containsKey("status")) task.addProperty("status", r.i("status"));
            if (r.p.containsKey("inquiryInfo")) task.addProperty("inquiryInfo", r.p("inquiryInfo"));
            return null;
        });
        s.auth("GET /designerProcesses/isPaySuccess/*", r -> st.find("payInfos", "intentionOrderId", s(order(r, r.seg[2]), "id"), "linkId", 80, "status", 1) != null);
        s.auth("GET /projects/findInfo/*/*", r -> {
            JsonObject io = order(r, r.seg[2]), p = st.find("projectProcesses", "intentionOrderId", s(io, "id"), "linkId", 81);
            if (p == null || p.getAsJsonArray("projectProcessWorkRes").size() == 0) throw fail("暂无项目经理");
            JsonObject work = p.getAsJsonArray("projectProcessWorkRes").get(0).getAsJsonObject();
            return Store.merge(o("status", n(p, "status"), "ownerAvatarImageUrl", s(io, "avatarImageUrl")), work);
        });
        s.auth("GET /materialList/*", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.where("projectProcesses", "intentionOrderId", s(order(r, r.seg[1]), "id"))) {
                if (!r.p("linkId").isEmpty() && !s(p, "linkId").equals(r.p("linkId"))) continue;
                JsonObject work = p.getAsJsonArray("projectProcessWorkRes").size() == 0 ? null : p.getAsJsonArray("projectProcessWorkRes").get(0).getAsJsonObject();
                out.add(o("linkName", s(p, "linkName"), "projectProcessId", n(p, "id"),
                        "materialListVoList", Store.array(st.where("materials", "careerId", s(work, "careerId")))));
            }
            return out;
        });
    }

    /** The caller's decoration order, or one they accepted an invitation to. */
    static JsonObject order(Req r, String id) {
        JsonObject io = r.st.find("intentionOrders", "id", id);
        if (io == null || n(io, "userId") != r.uid() && r.st.find("invitations", "intentionOrderId", id, "invitedUserId", r.uid(), "status", 1) == null) {
            throw fail("装修订单不存在");
        }
        return io;
    }

    /**
     * A decoration order with one project process per link of data.json's processLinks (the first
     * one started), each with its worker and the work steps of processTemplate, and one fee per link.
     */
    static JsonObject create(Store st, JsonObject u, JsonObject fields) {
        JsonObject io = Store.merge(o("userId", n(u, "id"), "status", 0, "intentionOrderStatus", 0, "inviteStatus", 0, "dispatchStatus", 1,
                "avatarImageUrl", s(u, "avatarImageUrl"), "effectIds", ""), fields);
        io.remove("id");
        io.remove("addTime");
        io.remove("userStatus");
        st.insert("intentionOrders", io);
        io.addProperty("orderNo", "ZX" + System.currentTimeMillis() + n(io, "id"));
        boolean first = true;
        for (JsonObject l : st.t("processLinks")) {
            JsonObject w = st.find("workers", "careerId", s(l, "careerId"));
            JsonObject p = st.insert("projectProcesses", o("intentionOrderId", n(io, "id"), "linkId", n(l, "linkId"), "linkName", s(l, "linkName"),
                    "status", w == null ? -1 : first ? 1 : 0, "payTitle", s(l, "payTitle"), "ownerName", s(io, "realName"), "ownerPhone", s(io, "phone"),
                    "ownerUserId", n(u, "id"), "ownerAvatarImageUrl", s(u, "avatarImageUrl"), "address", s(io, "address"), "remark", s(l, "remark"),
                    "startTime", first ? System.currentTimeMillis() : null, "endTime", null, "projectProcessWorkRes", new JsonArray()));
            if (w != null) {
                int pid = n(p, "id"), k = 0;
                JsonObject work = o("id", pid * 10 + 1, "projectProcessId", pid, "intentionOrderId", n(io, "id"), "careerId", n(w, "careerId"),
                        "careerName", s(w, "career"), "userId", n(w, "id"), "username", s(w, "username"), "phone", s(w, "phone"),
                        "avatarImageUrl", s(w, "avatarImageUrl"), "taskNo", s(io, "orderNo") + "-" + n(l, "linkId"), "workStatus", 1, "step", 1);
                JsonArray titles = st.config.getAsJsonObject("processTemplate").getAsJsonArray("projectProcessWorkBigTitles").deepCopy();
                for (JsonElement t : titles) {
                    t.getAsJsonObject().addProperty("id", pid * 100 + ++k);
                    t.getAsJsonObject().addProperty("projectProcessWorkId", pid * 10 + 1);
                    if (designer(p) && n(t.getAsJsonObject(), "bigTitleStatus") == 3) t.getAsJsonObject().addProperty("bigTitleStatus", 2);
                }
                work.add("projectProcessWorkBigTitles", titles);
                p.getAsJsonArray("projectProcessWorkRes").add(work);
                first = false;
            }
            st.insert("payInfos", o("userId", n(u, "id"), "intentionOrderId", n(io, "id"), "linkId", n(l, "linkId"), "title", s(l, "payTitle"),
                    "price", money(l, "unitPrice").multiply(new BigDecimal(n(io, "area"))), "payContent", s(l, "payContent"),
                    "proportion", l.get("proportion"), "status", 0, "address", s(io, "address"), "realName", s(io, "realName")));
        }
        return io;
    }

    /** The order's project process under way: the first not finished, else the last. */
    private static JsonObject current(Store st, JsonObject io) {
        List<JsonObject> all = st.where("projectProcesses", "intentionOrderId", s(io, "id"));
        for (JsonObject p : all) if (n(p, "status") >= 0 && n(p, "status") < 3) return p;
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Links 80 (designer) and 81 (manager) show on the designer page, whose steps await the owner at status 2, not 3. */
    private static boolean designer(JsonObject p) {
        return n(p, "linkId") == 80 || n(p, "linkId") == 81;
    }

    private static JsonObject link(JsonObject p) {
        return p == null ? null : o("linkId", n(p, "linkId"), "linkName", s(p, "linkName"), "status", n(p, "status"));
    }

    private static List<JsonObject> bigTitles(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement w : p.getAsJsonArray("projectProcessWorkRes")) {
            for (JsonElement t : w.getAsJsonObject().getAsJsonArray("projectProcessWorkBigTitles")) out.add(t.getAsJsonObject());
        }
        return out;
    }

    /** An effect image (name and price) of data.json's effectImages by its id. */
    static JsonObject effect(Store st, String id) {
        for (JsonObject group : st.t("effectImages")) {
            for (JsonElement e : group.getAsJsonArray("effectImageDetailsVos")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw fail("效果图不存在");
    }

    private static List<JsonObject> invitations(Store st, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inv : st.where("invitations", kv)) {
            JsonObject io = st.find("intentionOrders", "id", s(inv, "intentionOrderId")), owner = st.find("users", "id", s(io, "userId"));
            out.add(Store.merge(inv, o("address", s(io, "address"), "area", n(io, "area"), "houseType", n(io, "houseType"), "userId", n(owner, "id"),
                    "userName", s(owner, "username"), "phone", s(owner, "phone"), "avatarImageUrl", s(owner, "avatarImageUrl"),
                    "groupId", s(st.find("chatGroups", "intentionOrderId", s(io, "id")), "groupId"))));
        }
        Collections.reverse(out);
        return out;
    }

    private static JsonObject designerTask(Req r, JsonObject io) {
        JsonObject task = r.st.find("designerTasks", "intentionOrderId", s(io, "id"));
        if (task == null) {
            task = Store.merge(o("intentionOrderId", n(io, "id"), "realName", s(io, "realName"), "phone", s(io, "phone"),
                    "ownerAvatarImageUrl", s(io, "avatarImageUrl")), r.st.config.getAsJsonObject("designerTask"));
            r.st.insert("designerTasks", task);
        }
        return task;
    }
}
