/*
 * Exercises the wallet screens end to end. Each test logs a user in through Me and edits that
 * user's server row or the "userBanks", "incomes" and "userAccountDetails" tables. It then clicks
 * through MyAccount, the cash, binding, pay password and liaison income screens, checking toasts,
 * texts and the rows left behind. The fields main and user are set by loggedIn, so a test must
 * call it, directly or through verifiedWithCard, before account(), goldIncome() or
 * payPasswordScreen(). Because user is the server's own row, a property set on it changes what the
 * app is told on its next request. settle waits until OkHttp has no running calls, which lets
 * assertions follow clicks that start requests.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmevan.hsluser.activity.AddCountActivity;
import com.garmevan.hsluser.activity.AutonymActivity;
import com.garmevan.hsluser.activity.CashActivity;
import com.garmevan.hsluser.activity.CreditCardActivity;
import com.garmevan.hsluser.activity.ForgetPayPasswordActivity;
import com.garmevan.hsluser.activity.GoldIncomeActivity;
import com.garmevan.hsluser.activity.IncomeExpenditureDetailsActivity;
import com.garmevan.hsluser.activity.InviteIncomeActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyAccountActivity;
import com.garmevan.hsluser.activity.SelectCardActivity;
import com.garmevan.hsluser.activity.SetPasswordActivity;
import com.garmevan.hsluser.activity.SetPayPasswordActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.TaskIncomeActivity;
import com.garmevan.hsluser.activity.TaskIncomeDetailActivity;
import com.garmevan.hsluser.activity.WalletDetailActivity;
import com.garmevan.hsluser.activity.WorkCardActivity;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.util.Md5Util;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;

/** Wallet: balance, history, bound accounts, withdrawals, pay password and the liaison incomes. */
public class WalletTest extends AppTest {
    /**
     * Set by loggedIn to the MainActivity that is left after login; account() and
     * payPasswordScreen() navigate from it.
     */
    private MainActivity main;
    /**
     * The logged-in user's row in the server's "users" table, held by reference so that edits take
     * effect on the server's next answer.
     */
    private JsonObject user;

    @Test
    public void accountShowsBalanceAndHistoryTabs() throws Exception {
        loggedIn();
        user.addProperty("totalAmount", 150);
        user.addProperty("availableAmount", 100.5);
        // A contentType of 1 makes a row income, shown with a plus sign; 0 makes it expense, shown
        // with a minus sign, as the history tabs below assert.
        detail("装修返现", 1, "20.00");
        detail("材料款", 0, "8.00");
        MyAccountActivity account = account();
        // Amounts show with two decimals: availableAmount 100.5 appears as "100.50", and
        // totalAmount 150 appears inside the "150.00" total line.
        waitFor("balance", () -> texts(root(account)).contains("100.50") && texts(root(account)).contains("总资产 150.00 元"));
        account.findViewById(R.id.id_icon_rule).performClick();
        // The rule icon opens a popup window, and its confirm button must close it again.
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rules.getContentView().findViewById(R.id.id_confirm_btn).performClick();
        assertFalse(rules.isShowing());

        account.findViewById(R.id.id_layout_top_right).performClick();
        WalletDetailActivity history = started(WalletDetailActivity.class);
        waitFor("all rows", () -> texts(root(history)).containsAll(Arrays.asList("装修返现", "+20.00", "材料款", "-8.00")));
        // With rows present, the empty-list prompt must not show.
        assertFalse(texts(root(history)).contains("先去下个单吧~"));
        ViewPager pager = history.findViewById(R.id.id_market_vp);
        // Switching without smooth scrolling changes the page at once; page 1 lists only income
        // rows and page 2 only expense rows.
        pager.setCurrentItem(1, false);
        View income = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("income rows", () -> texts(income).contains("+20.00"));
        assertFalse(texts(income).contains("-8.00"));
        pager.setCurrentItem(2, false);
        View expense = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitFor("expense rows", () -> texts(expense).contains("-8.00"));
        assertFalse(texts(expense).contains("+20.00"));
    }

    @Test
    public void bankCardIsBoundAndListed() throws Exception {
        loggedIn();
        MyAccountActivity account = account();
        account.findViewById(R.id.id_layout_credit_card).performClick();
        // With no card bound, the credit card row opens a dialog whose confirm leads to
        // AddCountActivity.
        confirm("您还未绑定银行卡，请添加");
        AddCountActivity add = started(AddCountActivity.class);
        type(add, R.id.id_real_name, "张三");
        type(add, R.id.id_notify_card, ProfileTest.ID);
        type(add, R.id.id_card_num, "6222021234567890");
        // Typing the card number starts a bank lookup that fills the bank field, so the test waits
        // for it before submitting.
        waitFor("bank looked up", () -> "中国工商银行".equals(text(add, R.id.id_bank)));
        add.findViewById(R.id.id_complite_btn).performClick();
        waitFor("bound", add::isFinishing);
        // The bound card reaches the server with the typed number, the looked-up bank name and the
        // typed id number.
        JsonObject card = server.rows("userBanks").get(0);
        assertEquals("6222021234567890", card.get("cardNo").getAsString());
        assertEquals("中国工商银行", card.get("bankName").getAsString());
        assertEquals(ProfileTest.ID, card.get("idNo").getAsString());

        // Resuming the account screen lets it reload, so the second click lists the card instead
        // of prompting again.
        back(account);
        account.findViewById(R.id.id_layout_credit_card).performClick();
        CreditCardActivity cards = started(CreditCardActivity.class);
        waitFor("card listed", () -> texts(root(cards)).containsAll(Arrays.asList("中国工商银行", "储蓄卡", "6222021234567890")));
    }

    @Test
    public void withdrawalToANewAlipayAccountLowersTheBalance() throws Exception {
        verifiedWithCard(100);
        MyAccountActivity account = account();
        account.findViewById(R.id.id_cash_btn).performClick();
        CashActivity cash = started(CashActivity.class);
        // The cash screen names the bank and the last four digits of the bound card:
        // "6222021234567890" gives "（7890）".
        waitFor("first card", () -> texts(root(cash)).contains("中国工商银行（7890）"));

        // A new Alipay account, bound from the card picker and picked.
        cash.findViewById(R.id.id_cash_card).performClick();
        SelectCardActivity select = started(SelectCardActivity.class);
        select.findViewById(R.id.id_use_new_card).performClick();
        AddCountActivity add = started(AddCountActivity.class);
        add.findViewById(R.id.id_alipay_tv).performClick();
        type(add, R.id.id_alipay_real_name, "张三");
        type(add, R.id.id_alipay_num, "zs@example.com");
        add.findViewById(R.id.id_alipay_complite_btn).performClick();
        waitFor("bound", add::isFinishing);
        // Resuming the picker reloads it, so it now lists both the card and the new Alipay
        // account.
        back(select);
        ListView list = select.findViewById(R.id.id_card_listview);
        assertEquals(2, list.getCount());
        // Position 1 is the second entry, the Alipay account; choosing it returns to the cash
        // screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        returns(select, cash);
        assertTrue(texts(root(cash)).contains("支付宝（.com）"));

        type(cash, R.id.id_cash_money, "30");
        cash.findViewById(R.id.id_cash_btn).performClick();
        // The withdraw button opens the pay password popup, which repeats the amount with two
        // decimals.
        View popup = popup();
        assertTrue(texts(popup).contains("提现额度30.00元"));
        ((EditText) popup.findViewById(R.id.id_pay_password)).setText("123456");
        // Entering the six digits submits the withdrawal without another click; the cash screen
        // finishes once the server accepts it.
        waitFor("withdrawn", cash::isFinishing);
        // 100 minus 30 leaves availableAmount at "70.00", and the withdrawal is recorded as an
        // account detail of 30.
        assertEquals("70.00", user.get("availableAmount").getAsString());
        JsonObject detail = server.rows("userAccountDetails").get(0);
        assertEquals("提现到支付宝", detail.get("content").getAsString());
        assertEquals(30, detail.get("amount").getAsInt());

        back(account);
        assertTrue(texts(root(account)).contains("70.00"));
        account.findViewById(R.id.id_layout_top_right).performClick();
        WalletDetailActivity history = started(WalletDetailActivity.class);
        // The withdrawal appears in history as pending at -30.00, and its row opens a detail
        // screen in the same state.
        waitFor("withdrawal in history", () -> texts(root(history)).containsAll(Arrays.asList("提现", "提现中", "-30.00")));
        history.findViewById(R.id.id_detail_rl).performClick();
        IncomeExpenditureDetailsActivity row = started(IncomeExpenditureDetailsActivity.class);
        assertTrue(texts(root(row)).containsAll(Arrays.asList("提现中（元）", "30.00")));
    }

    @Test
    public void withdrawalNeedsVerifiedNameAndPayPassword() throws Exception {
        loggedIn();
        MyAccountActivity account = account();
        account.findViewById(R.id.id_cash_btn).performClick();
        // Each click checks one condition in turn. With realNameStatus unset it opens
        // AutonymActivity with a toast, 1 shows only a toast, and 2 moves on to the pay password
        // check.
        started(AutonymActivity.class);
        assertEquals("请您先实名认证，才可进行提现操作!", ShadowToast.getTextOfLatestToast());
        user.addProperty("realNameStatus", 1);
        account.findViewById(R.id.id_cash_btn).performClick();
        settle();
        assertEquals("实名认证审核中，通过即可提现!", ShadowToast.getTextOfLatestToast());
        user.addProperty("realNameStatus", 2);
        account.findViewById(R.id.id_cash_btn).performClick();
        started(SetPayPasswordActivity.class);
        user.addProperty("payPassword", Md5Util.md5("123456"));
        // Pausing and resuming the account screen makes it pick up the pay password just stored
        // before the next click.
        back(account);
        account.findViewById(R.id.id_cash_btn).performClick();
        settle();
        // With the name verified and the pay password set, the last check is for a bound card.
        confirm("您还未绑定银行卡，请添加");
        started(AddCountActivity.class);
    }

    @Test
    public void withdrawalAmountAndPayPasswordAreChecked() throws Exception {
        verifiedWithCard(0);
        MyAccountActivity account = account();
        account.findViewById(R.id.id_cash_btn).performClick();
        CashActivity cash = started(CashActivity.class);
        settle();
        cash.findViewById(R.id.id_cash_btn).performClick();
        // A zero balance is refused before any amount is looked at.
        assertEquals("无可提现额度!", ShadowToast.getTextOfLatestToast());

        // The balance is raised on the server and the cash screen is opened again, so that it
        // reads 100.
        user.addProperty("availableAmount", 100);
        account.findViewById(R.id.id_cash_btn).performClick();
        CashActivity again = started(CashActivity.class);
        settle();
        again.findViewById(R.id.id_cash_btn).performClick();
        assertEquals("请输入提现额度!", ShadowToast.getTextOfLatestToast());
        // 100.01 exceeds the 100 available by one cent; the screen rejects it and clears the
        // field.
        type(again, R.id.id_cash_money, "100.01");
        again.findViewById(R.id.id_cash_btn).performClick();
        assertEquals("提现额度大于可提现额度，请重新输入!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(again, R.id.id_cash_money));
        type(again, R.id.id_cash_money, "50");
        again.findViewById(R.id.id_cash_btn).performClick();
        ((EditText) popup().findViewById(R.id.id_pay_password)).setText("654321");
        settle();
        // A wrong pay password clears the popup field, and neither the balance nor the details
        // table changes.
        assertEquals("密码输入错误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) popup().findViewById(R.id.id_pay_password)).getText().toString());
        assertEquals(100, user.get("availableAmount").getAsInt());
        assertTrue(server.rows("userAccountDetails").isEmpty());
    }

    @Test
    public void bindingChecksEveryField() throws Exception {
        loggedIn();
        MyAccountActivity account = account();
        account.findViewById(R.id.id_layout_credit_card).performClick();
        confirm("您还未绑定银行卡，请添加");
        AddCountActivity add = started(AddCountActivity.class);
        // Each click reports only the first missing or invalid field, in the order name, id
        // number, card number, bank.
        tip(add, R.id.id_complite_btn, "请输入真实姓名!");
        type(add, R.id.id_real_name, "张三");
        tip(add, R.id.id_complite_btn, "请输入身份证号码!");
        type(add, R.id.id_notify_card, "110105194912310021");
        // This id number is refused as invalid, while ProfileTest.ID is accepted.
        tip(add, R.id.id_complite_btn, "请输入正确的身份证号码!");
        type(add, R.id.id_notify_card, ProfileTest.ID);
        tip(add, R.id.id_complite_btn, "请输入提现的银行卡卡号!");
        // A card number whose bank cannot be looked up is refused at once, and the bank stays
        // unselected.
        type(add, R.id.id_card_num, "9999991234567890");
        settle();
        assertEquals("暂不支持该卡号，请核对", ShadowToast.getTextOfLatestToast());
        tip(add, R.id.id_complite_btn, "请选择银行!");
        // The Alipay tab has its own button and its own checks; none of these attempts writes a
        // row.
        add.findViewById(R.id.id_alipay_tv).performClick();
        tip(add, R.id.id_alipay_complite_btn, "请输入真实姓名!");
        type(add, R.id.id_alipay_real_name, "张三");
        tip(add, R.id.id_alipay_complite_btn, "请输入支付宝账号!");
        settle();
        assertTrue(server.rows("userBanks").isEmpty());
    }

    @Test
    public void payPasswordIsSetWithAnSmsCodeThenChanged() throws Exception {
        loggedIn();
        SetPayPasswordActivity set = payPasswordScreen();
        // With no pay password yet, the old password row is hidden and only the SMS route is
        // offered.
        assertEquals(View.GONE, set.findViewById(R.id.id_layout_origin).getVisibility());
        sendAndEnterCode(set);
        type(set, R.id.id_new_password, "123456");
        type(set, R.id.id_confirm_password, "123456");
        set.findViewById(R.id.id_confirm_btn).performClick();
        waitFor("set", set::isFinishing);
        // The server stores the MD5 of the password, so the test compares against Md5Util.md5
        // rather than the digits.
        assertEquals(Md5Util.md5("123456"), user.get("payPassword").getAsString());

        // The old password known, the new one follows at once.
        SetPayPasswordActivity change = payPasswordScreen();
        // With a password set, the correct old one alone reveals the new password fields.
        type(change, R.id.id_origin_password, "123456");
        change.findViewById(R.id.id_confirm_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, change.findViewById(R.id.id_new_layout).getVisibility());
        type(change, R.id.id_new_password, "654321");
        type(change, R.id.id_confirm_password, "654321");
        change.findViewById(R.id.id_confirm_btn).performClick();
        waitFor("changed", change::isFinishing);
        assertEquals(Md5Util.md5("654321"), user.get("payPassword").getAsString());
    }

    @Test
    public void payPasswordChangeChecksOldPasswordOrSmsCodeAndNewOne() throws Exception {
        loggedIn();
        user.addProperty("payPassword", Md5Util.md5("123456"));
        SetPayPasswordActivity change = payPasswordScreen();
        // A five-digit old password is rejected without a request; a wrong six-digit one goes to
        // the server, which refuses it.
        tip(change, R.id.id_confirm_btn, "请输入原支付密码!");
        type(change, R.id.id_origin_password, "12345");
        tip(change, R.id.id_confirm_btn, "请输入正确的支付密码!");
        type(change, R.id.id_origin_password, "111111");
        change.findViewById(R.id.id_confirm_btn).performClick();
        settle();
        assertEquals("原始密码输入错误，请重试!", ShadowToast.getTextOfLatestToast());
        // Forgotten: the SMS code instead.
        change.findViewById(R.id.id_forget_pay_pwd).performClick();
        tip(change, R.id.id_confirm_btn, "请输入验证码!");
        type(change, R.id.id_check_num, "000000");
        change.findViewById(R.id.id_confirm_btn).performClick();
        settle();
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        sendAndEnterCode(change);
        // The new password checks run in order: empty new, empty confirm, mismatch, then length.
        // "12345" gets past the match check but fails the six-digit rule.
        tip(change, R.id.id_confirm_btn, "请输入新密码!");
        type(change, R.id.id_new_password, "12345");
        tip(change, R.id.id_confirm_btn, "请确认密码!");
        type(change, R.id.id_confirm_password, "12346");
        tip(change, R.id.id_confirm_btn, "两次密码输入不一致，请重新输入新密码!");
        type(change, R.id.id_confirm_password, "12345");
        tip(change, R.id.id_confirm_btn, "请输入6位支付密码!");
        settle();
        // None of the rejected attempts changed the stored password.
        assertEquals(Md5Util.md5("123456"), user.get("payPassword").getAsString());
        type(change, R.id.id_new_password, "654321");
        type(change, R.id.id_confirm_password, "654321");
        change.findViewById(R.id.id_confirm_btn).performClick();
        waitFor("changed", change::isFinishing);
        assertEquals(Md5Util.md5("654321"), user.get("payPassword").getAsString());
    }

    @Test
    public void forgottenPayPasswordIsResetFromTheWithdrawalPopup() throws Exception {
        verifiedWithCard(100);
        MyAccountActivity account = account();
        account.findViewById(R.id.id_cash_btn).performClick();
        CashActivity cash = started(CashActivity.class);
        settle();
        type(cash, R.id.id_cash_money, "10");
        cash.findViewById(R.id.id_cash_btn).performClick();
        // The popup's forgotten link leads to a separate reset screen driven by an SMS code.
        popup().findViewById(R.id.id_forget_pay_password).performClick();
        ForgetPayPasswordActivity forget = started(ForgetPayPasswordActivity.class);
        forget.findViewById(R.id.id_get_check_num).performClick();
        settle();
        assertEquals("已发送验证码，请注意查收", ShadowToast.getTextOfLatestToast());
        tip(forget, R.id.id_sure_btn, "请输入验证码!");
        // server.smsCode gives back the code that was sent to the logged-in phone.
        type(forget, R.id.id_check_num, server.smsCode("13800000001"));
        tip(forget, R.id.id_sure_btn, "请输入密码!");
        type(forget, R.id.id_set_pay_password, "654321");
        forget.findViewById(R.id.id_sure_btn).performClick();
        waitFor("reset", forget::isFinishing);
        assertEquals(Md5Util.md5("654321"), user.get("payPassword").getAsString());
    }

    @Test
    public void liaisonRegisterIncomeIsWithdrawn() throws Exception {
        verifiedWithCard(0, 1);
        GoldIncomeActivity gold = goldIncome();
        gold.findViewById(R.id.button).performClick();
        CashActivity cash = started(CashActivity.class);
        // The cash screen opens prefilled with the whole register income, "10", and withdraws
        // exactly that.
        assertEquals("10", text(cash, R.id.id_cash_money));
        pay(cash, "提现额度10.00元");
        JsonObject income = server.rows("incomes").get(0);
        // The withdrawn income row keeps type 3 and moves from status 0 to 1, and a detail row of
        // 10 is written.
        assertEquals(3, income.get("type").getAsInt());
        assertEquals(1, income.get("status").getAsInt());
        assertEquals(10, server.rows("userAccountDetails").get(0).get("amount").getAsInt());
        back(gold);
        // Back on the gold screen, the income shows its new state.
        assertTrue(texts(root(gold)).contains("提现审核中"));
    }

    @Test
    public void liaisonInviteAndTaskIncomesPageInAndAreWithdrawn() throws Exception {
        verifiedWithCard(0, 1);
        // A second account, so that the invitation incomes can carry a real invited user's id.
        account("13800000002", "abc123");
        JsonObject invitation = null;
        JsonObject task = null;
        // Eleven incomes of each kind are one more than the first page shows, so the lists need a
        // pull-up to reach all of them.
        for (int i = 1; i <= 11; i++) {
            // An invitation income of type 1 and amount 20, with the second user's id as content;
            // only the first one is kept for checking.
            JsonObject invited = income(1, 20, server.rows("users").get(1).get("id").getAsString(), 0);
            invitation = invitation == null ? invited : invitation;
            JsonObject order = new JsonObject();
            order.addProperty("id", i);
            order.addProperty("recommenderId", user.get("id").getAsInt());
            order.addProperty("address", "文三路 " + i + " 号");
            order.addProperty("userStatus", 1);
            order.addProperty("addTime", System.currentTimeMillis());
            server.rows("advanceOrders").add(order);
            // A task income of 50 tied to order i; after the loop, task is the one for order 11,
            // the order shown at the top of the task list.
            task = income(2, 50, "推荐奖励", i);
        }
        GoldIncomeActivity gold = goldIncome();

        gold.findViewById(R.id.id_layout_invite).performClick();
        InviteIncomeActivity invite = started(InviteIncomeActivity.class);
        settle();
        RecyclerView invited = invite.findViewById(R.id.id_recycleview);
        // The first page holds ten rows, and the pull-up loads the eleventh.
        assertEquals(10, invited.getAdapter().getItemCount());
        pullUp(invite.findViewById(R.id.id_refreshlayout), invited);
        assertEquals(11, invited.getAdapter().getItemCount());
        invited.scrollToPosition(0);
        idle();
        assertTrue(texts(invited).containsAll(Arrays.asList("邀请用户：用户0002", "邀请通过")));
        // The first row's button withdraws the invitation kept above, whose status then becomes 1.
        invited.getChildAt(0).findViewById(R.id.button).performClick();
        settle();
        pay(started(CashActivity.class), "提现额度20.00元");
        assertEquals(1, invitation.get("status").getAsInt());

        gold.findViewById(R.id.id_layout_task).performClick();
        TaskIncomeActivity tasks = started(TaskIncomeActivity.class);
        settle();
        RecyclerView orders = tasks.findViewById(R.id.id_recyclerview);
        assertEquals(10, orders.getAdapter().getItemCount());
        pullUp(tasks.findViewById(R.id.id_refreshlayout), orders);
        assertEquals(11, orders.getAdapter().getItemCount());
        orders.scrollToPosition(0);
        idle();
        assertTrue(texts(orders).containsAll(Arrays.asList("文三路 11 号", "未提现")));
        orders.getChildAt(0).performClick();
        TaskIncomeDetailActivity detail = started(TaskIncomeDetailActivity.class);
        settle();
        RecyclerView rows = detail.findViewById(R.id.id_recyclerview);
        assertTrue(texts(rows).contains("推荐奖励"));
        // The detail row's cash button opens a cash screen for that income's 50.
        rows.getChildAt(0).findViewById(R.id.id_cash_btn).performClick();
        settle();
        CashActivity cash = started(CashActivity.class);
        pay(cash, "提现额度50.00元");
        assertEquals(1, task.get("status").getAsInt());
        returns(cash, detail);
        // Once the cash screen closes, the detail list shows the income as awaiting review.
        assertTrue(texts(rows).contains("待审核"));
    }

    /** The user scrolls the list to its end and pulls it up to load the next page. */
    private static void pullUp(View refresh, RecyclerView list) {
        // The drag below starts with the list already scrolled to its last row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // Advances the main looper's clock by two seconds, so tasks posted with delays up to then
        // run before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // All four events share one down time, as they form a single gesture.
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate, at x 100: down at 390, moves to 200 and -300,
        // up at -300, an upward drag of 690 pixels.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 390}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Waits for the page request that the drag starts.
        settle();
    }

    @Test
    public void liaisonWithdrawalNeedsNamePayPasswordWorkCardAndBankCardInTurn() throws Exception {
        // Flag 1 makes the user a liaison man with no verified name, pay password or work card
        // yet.
        loggedIn(1);
        GoldIncomeActivity gold = goldIncome();
        gold.findViewById(R.id.button).performClick();
        started(AutonymActivity.class);
        user.addProperty("realNameStatus", 2);
        gold.findViewById(R.id.button).performClick();
        started(SetPayPasswordActivity.class);
        user.addProperty("payPassword", Md5Util.md5("123456"));
        back(gold);
        gold.findViewById(R.id.button).performClick();
        started(WorkCardActivity.class);
        // A workCardStatus of 1 only brings a toast; 2 lets the click pass on to the bank card
        // check.
        user.addProperty("workCardStatus", 1);
        gold.findViewById(R.id.button).performClick();
        settle();
        assertEquals("正在审核中,通过即可提现!", ShadowToast.getTextOfLatestToast());
        user.addProperty("workCardStatus", 2);
        gold.findViewById(R.id.button).performClick();
        settle();
        confirm("您还未绑定银行卡，请添加");
        started(AddCountActivity.class);
    }

    /** MyAccount's liaison row, shown for a liaison man, opens the gold incomes. */
    private GoldIncomeActivity goldIncome() {
        // Lets requests from the previous screen finish before the account screen is opened.
        settle();
        MyAccountActivity account = account();
        account.findViewById(R.id.id_layout_liaisonMan).performClick();
        GoldIncomeActivity gold = started(GoldIncomeActivity.class);
        settle();
        return gold;
    }

    private JsonObject income(int type, int amount, String content, int advanceOrderId) {
        JsonObject row = new JsonObject();
        // Ids count up from 1 in insertion order: with three rows present, the next one gets 4.
        row.addProperty("id", server.rows("incomes").size() + 1);
        row.addProperty("userId", user.get("id").getAsInt());
        row.addProperty("type", type);
        row.addProperty("amount", amount);
        row.addProperty("content", content);
        // Status 0 is the starting state; the withdrawal tests assert that it becomes 1.
        row.addProperty("status", 0);
        row.addProperty("advanceOrderId", advanceOrderId);
        row.addProperty("addTime", System.currentTimeMillis());
        server.rows("incomes").add(row);
        return row;
    }

    /** Withdraws the amount the cash screen shows, with the pay password typed into its popup. */
    private static void pay(CashActivity cash, String amount) {
        settle();
        cash.findViewById(R.id.id_cash_btn).performClick();
        View popup = popup();
        assertTrue(texts(popup).contains(amount));
        ((EditText) popup.findViewById(R.id.id_pay_password)).setText("123456");
        waitFor("withdrawn", cash::isFinishing);
    }

    /** Me → Settings → account security → pay password, once the screen knows whether one is set. */
    private SetPayPasswordActivity payPasswordScreen() {
        // Only the MeFragment tab's header button is clicked; other fragments are skipped.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                tab.getView().findViewById(R.id.id_layout_top_right).performClick();
            }
        }
        SettingActivity settings = started(SettingActivity.class);
        ListView menu = settings.findViewById(R.id.id_setting_listview);
        // Menu item 0 leads to SetPasswordActivity.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        SetPasswordActivity passwords = started(SetPasswordActivity.class);
        passwords.findViewById(R.id.id_layout_pay_password).performClick();
        SetPayPasswordActivity screen = started(SetPayPasswordActivity.class);
        // Waits for the answer that decides which rows the screen shows, with or without a pay
        // password.
        settle();
        return screen;
    }

    private void sendAndEnterCode(SetPayPasswordActivity screen) {
        // The code sent to the logged-in phone is read back from the server and confirmed, after
        // which the new password fields must show.
        screen.findViewById(R.id.id_get_check_num_btn).performClick();
        settle();
        assertEquals("发送成功，请注意查收!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.id_check_num, server.smsCode("13800000001"));
        screen.findViewById(R.id.id_confirm_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_new_layout).getVisibility());
    }

    /** A click that only shows this tip. */
    static void tip(Activity screen, int button, String tip) {
        // The toast is read right after the click, without settle, so this fits only checks the
        // screen makes before any request.
        screen.findViewById(button).performClick();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    /** Staff have verified the user's real name; a pay password, a balance and a bound card. */
    private void verifiedWithCard(int balance) throws Exception {
        verifiedWithCard(balance, 0);
    }

    private void verifiedWithCard(int balance, int liaisonMan) throws Exception {
        // Sets every status the withdrawal checks look at: work card and real name both 2, a pay
        // password of MD5 "123456", and one card of type 0 with id 1.
        loggedIn(liaisonMan);
        user.addProperty("workCardStatus", 2);
        user.addProperty("realNameStatus", 2);
        user.addProperty("availableAmount", balance);
        user.addProperty("payPassword", Md5Util.md5("123456"));
        JsonObject card = new JsonObject();
        card.addProperty("id", 1);
        card.addProperty("userId", user.get("id").getAsInt());
        card.addProperty("bankName", "中国工商银行");
        card.addProperty("cardNo", "6222021234567890");
        card.addProperty("cardType", 0);
        server.rows("userBanks").add(card);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void loggedIn() throws Exception {
        loggedIn(0);
    }

    /** The user logs in from Me's header; the stand-in already holds whether staff made them a liaison man. */
    private void loggedIn(int liaisonMan) throws Exception {
        // The account row must exist before its liaisonMan flag is set, and the flag must be set
        // before logging in.
        account("13800000001", "abc123");
        server.rows("users").get(0).addProperty("liaisonMan", liaisonMan);
        main = logIn(launch(), "13800000001", "abc123");
        // Login counts as complete once Me shows the user's display name.
        waitFor("name on Me", () -> texts(root(main)).contains("用户0001"));
        // The first users row is the account created above.
        user = server.rows("users").get(0);
    }

    /** Me → my account, once its balance, cards and pay password status are in. */
    private MyAccountActivity account() {
        // Needs loggedIn to have set main first.
        main.findViewById(R.id.id_layout_account).performClick();
        MyAccountActivity account = started(MyAccountActivity.class);
        settle();
        return account;
    }

    private void detail(String content, int contentType, String amount) {
        JsonObject row = new JsonObject();
        // Ids follow insertion order, as in income().
        row.addProperty("id", server.rows("userAccountDetails").size() + 1);
        row.addProperty("userId", user.get("id").getAsInt());
        row.addProperty("type", 3);
        row.addProperty("contentType", contentType);
        row.addProperty("content", content);
        // A BigDecimal keeps the string's scale, so "20.00" is stored as 20.00 rather than 20.
        row.addProperty("amount", new java.math.BigDecimal(amount));
        row.addProperty("addTime", System.currentTimeMillis());
        server.rows("userAccountDetails").add(row);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // idle runs the work posted by the text change before the next step.
        idle();
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on top shows this text; its confirm button is clicked. */
    static void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(content));
        dialog.findViewById(R.id.id_right_btn).performClick();
        // idle runs the work the click posts, so the screen it starts can be checked next.
        idle();
    }

    /** A screen the user comes back to: it resumes once the app's requests are answered. */
    static void back(Activity screen) {
        // Pause then resume imitates coming back from another screen without finishing this one;
        // settle waits for whatever the resume requests.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        settle();
    }

    /** Lets the main looper run until the app's requests are answered and handled. */
    static void settle() {
        OkHttpClient client;
        try {
            // OkHttpUtils keeps its client in the private field mClient; reading it gives access
            // to the dispatcher's count of running calls.
            Field field = OkHttpUtils.class.getDeclaredField("mClient");
            field.setAccessible(true);
            client = (OkHttpClient) field.get(OkHttpUtils.getInstance());
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion error rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
        // The loop stops only after three rounds in a row end with no running calls, since
        // handling one answer can start another request. For example, quiet goes to 1, back to 0
        // when a handled answer starts a new call, then 1, 2 and 3.
        for (int quiet = 0; quiet < 3; ) {
            waitFor("answers", () -> client.dispatcher().runningCallsCount() == 0);
            idle();
            quiet = client.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
        }
    }
}
