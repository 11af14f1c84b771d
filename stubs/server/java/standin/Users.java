// Stands in for the account side of the app's server: SMS codes (written to this log, as there is
// no SMS gateway here), register/login/logout on the session cookie, profile, login and pay
// passwords, bank cards, balance, withdrawals and the liaison incomes.
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.Store.money;
import static standin.Store.n;
import static standin.Store.o;
import static standin.Store.s;

final class Users {
    /** The fields a user may change on their own row. */
    private static final List<String> EDITABLE = Arrays.asList("username", "gender", "avatarImageUrl", "realName", "idNo",
            "positiveImageUrl", "negativeImageUrl", "isAgree", "workCardUrl");

    static void register(StandInServer s) {
        Store st = s.store;
        s.open("GET /users/getCookie", r -> r.session.id);
        s.open("GET /users/isLogin", r -> r.user() != null);
        s.open("GET /users/isExistPhone", r -> st.find("users", "phone", r.p("phone")) != null);
        for (String path : new String[]{"sendLoginVerificationCode", "sendRegisterVerificationCode", "sendUpdatePasswordCode", "sendFindPWDLoginVerificationCode"}) {
            s.open("POST /users/" + path, r -> sendCode(r, path));
        }
        s.open("POST /users/login", r -> {
            JsonObject u = st.find("users", "phone", r.p("phone"));
            if (!r.p("password").isEmpty()) {
                if (u == null || !r.p("password").equalsIgnoreCase(s(u, "password"))) throw fail("手机号或密码错误");
            } else {
                JsonObject inviter = inviter(r);
                checkCode(r, r.p("phone"), r.p("verificationCode"));
                if (u == null) u = newUser(r, null, inviter);
            }
            r.session.userId = n(u, "id");
            return null;
        });
        s.open("POST /users/register", r -> {
            if (st.find("users", "phone", r.p("phone")) != null) throw fail("该手机号已注册");
            if (r.p("password").isEmpty()) throw fail("请输入密码");
            JsonObject inviter = inviter(r);
            checkCode(r, r.p("phone"), r.p("verificationCode"));
            r.session.userId = n(newUser(r, r.p("password"), inviter), "id");
            return null;
        });
        s.open("POST /users/logout", r -> {
            r.session.userId = 0;
            return null;
        });
        s.open("POST /users/resetPwd", r -> {
            JsonObject u = st.find("users", "phone", r.p("phone"));
            if (u == null) throw fail("该手机号未注册");
            if (r.p("password").isEmpty()) throw fail("请输入密码");
            checkCode(r, r.p("phone"), r.p("verificationCode"));
            u.addProperty("password", r.p("password"));
            return null;
        });
        s.auth("GET /users/info", r -> info(st, r.user()));
        s.open("GET /users/findById/*", r -> {
            JsonObject w = st.find("workers", "id", r.seg[2]);
            if (w == null) w = st.find("users", "id", r.seg[2]);
            if (w == null) throw fail("用户不存在");
            JsonObject out = info(st, w);
            out.addProperty("isCollected", st.find("userCollections", "userId", r.uid(), "type", 0, "content", r.seg[2]) != null);
            return out;
        });
        s.auth("POST /users/updateUser", r -> {
            JsonObject u = r.user();
            for (String k : EDITABLE) if (r.p.containsKey(k)) u.addProperty(k, r.p(k));
            // A real name is reviewed at once: verified (2) when name, an 18-character ID number and
            // both photos came, else rejected (3) with the reason. A work card waits for staff (1).
            if (r.p.containsKey("realNameStatus")) {
                boolean complete = !r.p("realName").isEmpty() && r.p("idNo").length() == 18
                        && !r.p("positiveImageUrl").isEmpty() && !r.p("negativeImageUrl").isEmpty();
                u.addProperty("realNameStatus", complete ? 2 : 3);
                u.addProperty("reasons", complete ? "" : "实名信息不完整");
            }
            if (r.p.containsKey("workCardUrl")) u.addProperty("workCardStatus", 1);
            return null;
        });
        s.auth("POST /users/setRegistrationId", r -> {
            r.user().addProperty("registrationId", r.p("registrationId"));
            return null;
        });
        s.auth("GET /users/isSetPassword", r -> s(r.user(), "payPassword") != null);
        s.auth("GET /users/isPasswordCorrect", r -> r.p("password").equalsIgnoreCase(s(r.user(), "payPassword")));
        s.auth("POST /users/checkPasswordCode", r -> !r.p("code").isEmpty() && r.p("code").equals(st.codes.get(r.p("phone"))));
        s.auth("POST /users/updatePasswordForCode", r -> {
            JsonObject u = r.user();
            // The old pay password proves it is the user; without it (the "forgot" link) the SMS code does.
            if (s(u, "payPassword") == null || !r.p("oldPassword").equalsIgnoreCase(s(u, "payPassword"))) return setPayPassword(r, u, r.p("phone"), r.p("code"));
            if (r.p("password").isEmpty()) throw fail("请输入支付密码");
            u.addProperty("payPassword", r.p("password"));
            return null;
        });
        s.auth("POST /users/resetAccountPassword", r -> setPayPassword(r, r.user(), s(r.user(), "phone"), r.p("verificationCode")));
        s.auth("GET /users/accountInfo", r -> o("id", r.uid(), "totalAmount", money(r.user(), "totalAmount"), "availableAmount", money(r.user(), "availableAmount")));

        s.auth("GET /userBanks", r -> st.where("userBanks", "userId", r.uid()));
        s.open("GET /userBanks/findBank", r -> {
            for (JsonObject b : st.t("banks")) {
                if (!r.p("cardNo").isEmpty() && r.p("cardNo").startsWith(s(b, "bin"))) return Arrays.asList(s(b, "bankName"), s(b, "imageUrl"), s(b, "cardType"));
            }
            throw fail("暂不支持该卡号，请核对");
        });
        s.auth("POST /userBanks", r -> {
            if (r.p("realName").isEmpty() || r.p("cardNo").isEmpty()) throw fail("请填写姓名和账号");
            if (st.find("userBanks", "userId", r.uid(), "cardNo", r.p("cardNo")) != null) throw fail("该账号已绑定");
            JsonObject bank = Store.o("userId", r.uid(), "realName", r.p("realName"), "idNo", r.p("idNo"), "cardNo", r.p("cardNo"),
                    "bankName", r.p("cardType").equals("2") ? "支付宝" : r.p("bankName"), "imageUrl", r.p("imageUrl"), "cardType", r.i("cardType"));
            st.insert("userBanks", bank);
            return null;
        });
        s.auth("POST /userAccounts/doCashOut", r -> cashOut(st, r));
        s.auth("GET /userAccountDetails", r -> {
            List<JsonObject> rows = Store.filter(st.where("userAccountDetails", "userId", r.uid()), r.p);
            Collections.reverse(rows);
            return Store.page(rows, r);
        });
        s.auth("GET /userGoldIncome/getRegisterIncome", r -> st.find("incomes", "userId", r.uid(), "type", 3));
        s.auth("GET /userGoldIncome/inviteUsers", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : st.where("incomes", "userId", r.uid(), "type", 1)) {
                JsonObject u = st.find("users", "id", s(in, "content"));
                rows.add(o("id", n(in, "id"), "userId", n(u, "id"), "userName", s(u, "username"), "avatarImageUrl", s(u, "avatarImageUrl"),
                        "realNameStatus", n(u, "realNameStatus"), "workCardStatus", n(u, "workCardStatus"), "status", n(in, "status"),
                        "addTime", in.get("addTime"), "amount", money(in, "amount").toPlainString(), "inviteUserId", r.uid()));
            }
            return Store.page(rows, r);
        });
        s.auth("GET /userGoldIncome/recommend", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.where("advanceOrders", "recommenderId", r.uid())) {
                rows.add(Store.merge(o("goldIncomeDetailsReqList", st.where("incomes", "type", 2, "advanceOrderId", s(a, "id"))), a));
            }
            Collections.reverse(rows);
            return Store.page(rows, r);
        });
    }

    /** The user's row as the app reads it: without passwords, with whether a card is bound. */
    static JsonObject info(Store st, JsonObject u) {
        JsonObject out = u.deepCopy();
        out.remove("password");
        out.remove("payPassword");
        out.addProperty("bindCard", !st.where("userBanks", "userId", s(u, "id")).isEmpty());
        return out;
    }

    private static Object sendCode(Req r, String path) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) throw new StandInServer.Fail(1, "请输入正确的手机号", r.session.id);
        if (!r.p("validCode").isEmpty() && !r.p("validCode").equalsIgnoreCase(r.session.captcha)) {
            r.session.captcha = null;
            throw new StandInServer.Fail(1040, "图片验证码错误", r.session.id);
        }
        boolean known = r.st.find("users", "phone", phone) != null;
        if (path.equals("sendRegisterVerificationCode") && known) throw new StandInServer.Fail(1, "该手机号已注册", r.session.id);
        if (!known && !path.equals("sendRegisterVerificationCode") && !path.equals("sendLoginVerificationCode")) {
            throw new StandInServer.Fail(1, "该手机号未注册", r.session.id);
        }
        String code = r.st.code(6);
        r.st.codes.put(phone, code);
        StandInServer.log("SMS code for " + phone + " (" + path + "): " + code);
        return null;
    }

    private static void checkCode(Req r, String phone, String code) {
        if (code.isEmpty() || !code.equals(r.st.codes.get(phone))) throw fail("验证码错误");
        r.st.codes.remove(phone);
    }

    private static Object setPayPassword(Req r, JsonObject u, String phone, String code) {
        if (r.p("password").isEmpty()) throw fail("请输入支付密码");
        checkCode(r, phone, code);
        u.addProperty("payPassword", r.p("password"));
        return null;
    }

    /** The user whose invite code the request gives, or null without one. */
    private static JsonObject inviter(Req r) {
        JsonObject inviter = r.st.find("users", "inviteCode", r.p("beInviteCode").toUpperCase());
        if (!r.p("beInviteCode").isEmpty() && inviter == null) throw fail("邀请码不存在");
        return inviter;
    }

    /** A new account, with the register income and, for an invited user, the inviter's income. */
    private static JsonObject newUser(Req r, String password, JsonObject inviter) {
        Store st = r.st;
        String phone = r.p("phone"), invite;
        do invite = Long.toString(Math.abs(st.random.nextLong()), 36).substring(0, 8).toUpperCase(); while (st.find("users", "inviteCode", invite) != null);
        JsonObject u = Store.merge(o("phone", phone, "password", password, "username", "用户" + phone.substring(7), "inviteCode", invite,
                "beInviteCode", r.p("beInviteCode"), "userType", r.i("userType"), "registerTime", System.currentTimeMillis()),
                st.config.getAsJsonObject("newUser"));
        st.insert("users", u);
        if (money(st.config, "registerIncome").signum() > 0) {
            st.insert("incomes", o("userId", n(u, "id"), "type", 3, "amount", money(st.config, "registerIncome"), "content", "注册奖励", "status", 0));
        }
        if (inviter != null) {
            st.insert("incomes", o("userId", n(inviter, "id"), "type", 1, "amount", money(st.config, "inviteIncome"), "content", s(u, "id"), "status", 0));
        }
        return u;
    }

    /** Type 0 takes the amount from the balance; types 1 to 3 pay out one unpaid income of that kind. */
    private static Object cashOut(Store st, Req r) {
        JsonObject u = r.user(), bank = st.find("userBanks", "id", r.p("userBankId"), "userId", r.uid());
        if (bank == null) throw fail("请选择提现账户");
        BigDecimal amount;
        if (r.i("type") == 0) {
            amount = new BigDecimal(r.p("amount").isEmpty() ? "0" : r.p("amount")).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0) throw fail("请输入提现金额");
            if (amount.compareTo(money(u, "availableAmount")) > 0) throw fail("可提现余额不足");
            u.addProperty("availableAmount", money(u, "availableAmount").subtract(amount));
        } else {
            JsonObject income = null;
            for (JsonObject in : st.where("incomes", "userId", r.uid(), "type", r.i("type"), "status", 0)) {
                if (income == null || s(in, "id").equals(r.p("content"))) income = in;
            }
            if (income == null) throw fail("没有可提现的收益");
            income.addProperty("status", 1);
            amount = money(income, "amount");
        }
        st.insert("userAccountDetails", o("userId", r.uid(), "username", s(u, "username"), "type", r.i("type"), "contentType", 0,
                "content", "提现到" + s(bank, "bankName"), "amount", amount, "availableAmount", money(u, "availableAmount"),
                "cashOutStatus", 0, "orderNo", System.currentTimeMillis()));
        return null;
    }
}
