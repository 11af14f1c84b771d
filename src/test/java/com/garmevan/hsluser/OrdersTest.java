/*
 * Drives the mall-order screens with Robolectric against the shared server fixture. Each test
 * first calls loggedIn, which sets the OkHttp client that call and order post forms with, then
 * builds carts and orders, taps through list tabs, detail screens, pay popups and dialogs, and
 * checks both the screen texts and the rows the server keeps. Server rows are JsonObjects, and
 * ship edits them in place to stand for shop actions the app has no path for. Order rows are found
 * by their visible texts, so states and amounts are compared as text. Tests that reach paying end
 * with the pay cancelled, then check the pay order that was made and that the order stayed unpaid.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.activity.ChooseHousePhotoActivity;
import com.garmevan.hsluser.activity.ConfirmSignActivity;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MarketSignActivity;
import com.garmevan.hsluser.activity.SelectAddressActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.activity.ShopCarActivity;
import com.garmevan.hsluser.activity.SignDetailActivity;
import com.garmevan.hsluser.activity.SignDetailToPayActivity;
import com.garmevan.hsluser.fragment.MarketSignAllFragment;
import com.garmevan.hsluser.fragment.MarketSignToPayFragment;
import com.garmevan.hsluser.fragment.MarketSignToReceiveFragment;
import com.garmevan.hsluser.fragment.MarketSignToSendFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.fragment.ShopFragment;
import com.garmevan.hsluser.util.Md5Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** My mall orders: the lists, detail, paying, cancelling, confirming receipt, delivery; decoration fees and effect images. */
@Config(qualifiers = "w360dp-h2000dp")
public class OrdersTest extends AppTest {
    /**
     * One account serves both sides: loggedIn logs it in on the app and on the test client, and
     * its phone is expected on the order detail screen.
     */
    private static final String PHONE = "13800000015", PASSWORD = "secret15";
    /**
     * Stays null until loggedIn runs, so call and order can only be used after loggedIn.
     */
    private OkHttpClient client;

    @Test
    public void eachTabListsItsOrdersAndTheDetailShowsGoodsAddressAndTimes() throws Exception {
        // Prices derive from later tests: goods 1 is 89.00 each (two give 178.00) and goods 2 is
        // 268.00 each.
        MainActivity main = loggedIn();
        // Goods 1 twice (178.00) plus goods 2 once (268.00) gives the 446.00 the all tab shows for
        // this unpaid order.
        order(1, 2, 2, 1);
        // Two single-goods orders: "paid" of goods 2 (268.00) and "sent" of goods 1 (89.00). After
        // markPaid both leave 待付款, and ship moves "sent" on to 已发货.
        int paid = order(2, 1), sent = order(1, 1);
        server.markPaid("goodsOrders", paid);
        server.markPaid("goodsOrders", sent);
        ship(sent);
        MarketSignActivity orders = orders(main);
        // Tab 0 lists all three orders, each with its own state text and total.
        assertTrue(texts(tab(orders, 0)).containsAll(list("待付款", "￥446.00", "待发货", "橡木实木地板", "￥268.00", "已发货")));
        assertEquals(list("待付款"), states(tab(orders, 1)));
        assertTrue(texts(tab(orders, 1)).containsAll(list("仿古瓷砖 800x800", "橡木实木地板")));
        // The empty-list text must not show beside the unpaid order.
        assertFalse(texts(tab(orders, 1)).contains("暂无订单"));
        assertEquals(list("待发货"), states(tab(orders, 2)));
        View received = tab(orders, 3);
        assertEquals(list("已发货"), states(received));

        // Tapping the goods of the shipped row opens its detail, and the server row supplies the
        // order number and times to compare with.
        goods(row(received, "已发货"));
        SignDetailActivity detail = started(SignDetailActivity.class);
        JsonObject order = row("goodsOrders", sent);
        // The order number is awaited first, so the checks after it run on a filled screen.
        waitFor("detail", () -> texts(root(detail)).contains(order.get("orderNo").getAsString()));
        // The expected times are the row's epoch millis formatted by time(), the same way the
        // screen is expected to show them.
        assertTrue(texts(root(detail)).containsAll(list("待收货", "张三", PHONE, "收货地址: 浙江省杭州市西湖区文三路 1 号",
                "仿古瓷砖 800x800", "米白 ; 800x800", "x1", "￥89.00", time(order, "addTime"))));
        // The pay time is awaited on its own rather than asserted with the rest.
        waitFor("pay time", () -> texts(root(detail)).contains(time(order, "payTime")));
    }

    @Test
    public void payingFromTheListAsksForThePayOrderAndTheOrderStaysUnpaid() throws Exception {
        MainActivity main = loggedIn();
        int id = order(1, 2);
        View toPay = tab(orders(main), 1);
        // The pay button on the unpaid row opens a pay popup showing the order total: goods 1
        // twice, 178.00.
        row(toPay, "待付款").findViewById(R.id.id_confirm_btn).performClick();
        assertTrue(texts(popup()).contains("178.00"));
        popup().findViewById(R.id.id_wechat_ll).performClick();
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("请先安装微信！");
        assertTrue(server.rows("payOrders").isEmpty());

        // Second try with Alipay: a pay order is made (type 0, keyed by orderIds) and then
        // cancelled, so the order keeps status 0 and stays in the unpaid tab.
        row(toPay, "待付款").findViewById(R.id.id_confirm_btn).performClick();
        popup().findViewById(R.id.id_alipay_ll).performClick();
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        assertPayOrder(0, "orderIds", "" + id, "178.00");
        assertEquals(0, row("goodsOrders", id).get("status").getAsInt());
        assertEquals(list("待付款"), states(toPay));
    }

    @Test
    public void afterAPayIsCancelledTheBackKeyLeavesTheOrders() throws Exception {
        MainActivity main = loggedIn();
        order(1, 2);
        MarketSignActivity orders = orders(main);
        row(tab(orders, 1), "待付款").findViewById(R.id.id_confirm_btn).performClick();
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        // The latest dialog is kept so that, after the back key, an unchanged latest dialog shows
        // that no exit-pay question came up.
        Dialog before = ShadowDialog.getLatestDialog();
        // The back key is sent as a down and an up event, as a real press delivers it.
        orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // No "确定退出支付？" dialog: the pay is over.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void payingFromTheOrderDetailSendsThatOrder() throws Exception {
        MainActivity main = loggedIn();
        // An extra unpaid order of goods 2 puts two rows in the unpaid tab, so the row is chosen
        // by its 178.00 total.
        order(2, 1);
        int id = order(1, 2);
        goods(row(tab(orders(main), 1), "￥178.00"));
        SignDetailToPayActivity detail = started(SignDetailToPayActivity.class);
        waitFor("detail", () -> texts(root(detail)).contains("浙江省杭州市西湖区文三路 1 号"));
        assertTrue(texts(root(detail)).containsAll(list("张三", "仿古瓷砖 800x800", "x2", "￥178.00")));
        // The unpaid detail shows a countdown that starts with 29 minutes left on a freshly made
        // order.
        waitFor("unpaid countdown", () -> texts(root(detail)).stream().anyMatch(t -> t.startsWith("剩余时间：29:")));
        detail.findViewById(R.id.id_confirm_btn).performClick();
        assertTrue(texts(popup()).contains("178.00"));
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        assertPayOrder(0, "orderIds", "" + id, "178.00");
        // After the cancelled pay the detail screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void payScreenAfterOrderingSendsTheNewOrder() throws Exception {
        MainActivity main = loggedIn();
        // The cart is filled through the test client; the test then reaches it from the Market
        // tab's top-right icon.
        call("/goodsItems", "goodsId", "2", "num", "1");
        main.findViewById(R.id.id_layout_market).performClick();
        tabView(main, ShopFragment.class).findViewById(R.id.id_top_right_iv).performClick();
        ShopCarActivity cart = started(ShopCarActivity.class);
        waitFor("cart", () -> texts(root(cart)).contains("橡木实木地板"));
        cart.findViewById(R.id.id_select_all).performClick();
        cart.findViewById(R.id.id_go_to_pay).performClick();
        ConfirmSignActivity confirm = started(ConfirmSignActivity.class);
        confirm.findViewById(R.id.id_address_tv).performClick();
        SelectAddressActivity address = started(SelectAddressActivity.class);
        waitFor("addresses", () -> texts(root(address)).contains("张三"));
        ListView addresses = address.findViewById(R.id.id_address_listview);
        // Picks the first listed address, the one loggedIn added, and comes back to the confirm
        // screen.
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        returns(address, confirm);
        confirm.findViewById(R.id.id_submit_tv).performClick();
        SelectPayMethodActivity pay = started(SelectPayMethodActivity.class);
        // loggedIn creates no orders, so the first goodsOrders row is the one just submitted.
        int id = server.rows("goodsOrders").get(0).get("id").getAsInt();
        assertTrue(texts(root(pay)).contains("确认支付 ￥268.00"));
        pay.findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        assertPayOrder(0, "orderIds", "" + id, "268.00");
        // Unlike the list and detail screens, the pay screen closes after the cancelled pay.
        assertTrue(pay.isFinishing());
        assertEquals(0, row("goodsOrders", id).get("status").getAsInt());
    }

    @Test
    public void cancellingAnUnpaidOrderAndConfirmingASentOneMoveThemOnTheStandInAndInTheLists() throws Exception {
        MainActivity main = loggedIn();
        // One unpaid order of goods 1 twice and one of goods 2 that is paid and then shipped.
        int unpaid = order(1, 2), sent = order(2, 1);
        server.markPaid("goodsOrders", sent);
        ship(sent);
        MarketSignActivity orders = orders(main);
        View all = tab(orders, 0);
        // On an unpaid row the delivery-detail button cancels the order once the question is
        // confirmed.
        row(all, "待付款").findViewById(R.id.id_deliver_detail_btn).performClick();
        answer("确认取消订单？", R.id.id_right_btn);
        toast("订单取消成功");
        // Cancelling sets server status 7, and the all tab then shows the row as 订单关闭.
        assertEquals(7, row("goodsOrders", unpaid).get("status").getAsInt());
        // The list changes only after the reply, so the new state is awaited.
        waitFor("closed order", () -> states(all).contains("订单关闭"));

        View toReceive = tab(orders, 3);
        // On a shipped row the confirm button confirms receipt, setting status 3.
        row(toReceive, "已发货").findViewById(R.id.id_confirm_btn).performClick();
        answer("是否确认收货？", R.id.id_right_btn);
        toast("确认收货");
        assertEquals(3, row("goodsOrders", sent).get("status").getAsInt());
        // rows() is used because tab() waits for at least one item and so cannot read a tab that
        // must end up empty.
        waitFor("received order gone", () -> rows(toReceive).isEmpty());
        // A fresh order list is opened to see both final states. The later-created order, now
        // received, is listed first.
        orders.finish();
        assertEquals(list("交易成功", "订单关闭"), states(tab(orders(main), 0)));
    }

    @Test
    public void cancellingAnOrderCancelledMeanwhileShowsTheStandInsAnswer() throws Exception {
        MainActivity main = loggedIn();
        int id = order(1, 2);
        View all = tab(orders(main), 0);
        // The order is cancelled on the server behind the list's back, so the row still offers
        // cancelling and the server's refusal shows as a toast.
        call("/goodsOrders/invalidGoodsOrder", "id", "" + id, "status", "7");
        row(all, "待付款").findViewById(R.id.id_deliver_detail_btn).performClick();
        answer("确认取消订单？", R.id.id_right_btn);
        toast("订单当前状态不能进行此操作");
    }

    @Test
    public void theOrderScreensCancelAnUnpaidOrderAndConfirmASentOne() throws Exception {
        MainActivity main = loggedIn();
        int unpaid = order(1, 2), sent = order(2, 1);
        server.markPaid("goodsOrders", sent);
        ship(sent);
        MarketSignActivity orders = orders(main);
        goods(row(tab(orders, 1), "待付款"));
        SignDetailToPayActivity toPay = started(SignDetailToPayActivity.class);
        waitFor("detail", () -> texts(root(toPay)).contains("张三"));
        // The unpaid detail has its own cancel control, which asks the same question as the list.
        toPay.findViewById(R.id.id_cancel_signDetail).performClick();
        answer("确认取消订单？", R.id.id_right_btn);
        toast("订单取消成功");
        assertEquals(7, row("goodsOrders", unpaid).get("status").getAsInt());
        // After cancelling, the app is expected to start an order list. The test then goes on with
        // the list it already holds.
        started(MarketSignActivity.class);

        goods(row(tab(orders, 3), "已发货"));
        SignDetailActivity detail = started(SignDetailActivity.class);
        waitFor("detail", () -> texts(root(detail)).contains("张三"));
        detail.findViewById(R.id.id_confirm_btn).performClick();
        answer("是否确认收货？", R.id.id_right_btn);
        toast("确认收货");
        assertEquals(3, row("goodsOrders", sent).get("status").getAsInt());
        // Confirming receipt from the detail closes that screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void payAndCancelAskFirstAndAnOrderNoLongerUnpaidShowsTheStandInsAnswer() throws Exception {
        MainActivity main = loggedIn();
        int id = order(1, 2);
        View toPay = tab(orders(main), 1);
        row(toPay, "待付款").findViewById(R.id.id_deliver_detail_btn).performClick();
        // The left control of the question declines, so nothing is cancelled.
        answer("确认取消订单？", R.id.id_left_tv);
        row(toPay, "待付款").findViewById(R.id.id_confirm_btn).performClick();
        // Closing the pay popup asks whether to leave paying, and confirming that gives the
        // cancelled-pay toast without changing the order.
        popup().findViewById(R.id.id_cancle).performClick();
        answer("确定退出支付？", R.id.id_right_btn);
        toast("您已取消支付!");
        assertEquals(0, row("goodsOrders", id).get("status").getAsInt());

        // Cancelled meanwhile on another phone: the list still offers to pay it.
        call("/goodsOrders/invalidGoodsOrder", "id", "" + id, "status", "7");
        row(toPay, "待付款").findViewById(R.id.id_confirm_btn).performClick();
        popup().findViewById(R.id.id_pay_btn).performClick();
        // The server refuses to make a pay order for an order that is no longer unpaid.
        toast("订单已支付或已取消");
        assertTrue(server.rows("payOrders").isEmpty());
    }

    @Test
    public void deliveryDetailShowsTheCourierAndTheSteps() throws Exception {
        MainActivity main = loggedIn();
        int sent = order(1, 1);
        server.markPaid("goodsOrders", sent);
        ship(sent);
        // On a shipped row the delivery-detail button opens the delivery screen.
        row(tab(orders(main), 3), "已发货").findViewById(R.id.id_deliver_detail_btn).performClick();
        DeliverDetailActivity deliver = started(DeliverDetailActivity.class);
        // The first seven texts are the back and title labels, then one text joining the courier
        // company and name, the waybill number and the phone, and then each step with its time in
        // the order of the row's expressStatus array.
        assertEquals(list("返回", "物流详情", "顺丰速运：李四\n运单编号：SF1234567890\n联系电话：13900000000",
                "杭州转运中心已发出", "2024-05-02 10:00", "已揽收", "2024-05-01 18:00"), texts(root(deliver)).subList(0, 7));
    }

    @Test
    public void decorationFeeComesFromTheStandInAndStaysUnpaid() throws Exception {
        MainActivity main = loggedIn();
        // One intention order for 100 square metres. The design fee it leads to, 3000.00, is
        // asserted below.
        call("/intentionOrders", "realName", "张三", "phone", PHONE, "address", "文三路 1 号", "area", "100");
        me(main).findViewById(R.id.id_layout_fitment).performClick();
        FitmentSignListActivity list = started(FitmentSignListActivity.class);
        waitFor("decoration orders", () -> texts(root(list)).contains("设计费"));
        list.findViewById(R.id.id_pay_btn).performClick();
        // The pay popup shows up later, so it is awaited before it is read.
        waitFor("pay popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals(list("关闭", "设计费100%  (元)", "3000.00"), texts(popup()).subList(0, 3));
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        // Pay type 1 is keyed by intentionOrderId, and 1 is the id the first intention order gets.
        assertPayOrder(1, "intentionOrderId", "1", "3000.00");
        // The payInfos row keeps status 0 because the pay was cancelled.
        assertEquals(0, server.rows("payInfos").get(0).get("status").getAsInt());
    }

    /**
     * The effect images are offered after the design deposit has been paid or failed, and from the
     * design phase's expand button; with billing unpaid neither comes here, so the screen is opened
     * as the decoration list opens it.
     */
    @Test
    public void effectImagesComeFromTheStandInAndBuyingThemStaysUnpaid() throws Exception {
        // loggedIn is needed for the session, but its returned activity is not used.
        loggedIn();
        call("/intentionOrders", "realName", "张三", "phone", PHONE, "address", "文三路 1 号", "area", "100");
        // The screen is built with intentionOrderId 1, the id of the intention order just made.
        Activity photos = Robolectric.buildActivity(ChooseHousePhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseHousePhotoActivity.class).putExtra("intentionOrderId", "1")).setup().get();
        waitFor("effect images", () -> texts(root(photos)).contains("北欧效果图"));
        assertTrue(texts(root(photos)).containsAll(list("现代简约效果图", "客厅", "￥300", "餐厅", "￥200", "主卧", "￥250", "次卧")));
        View pay = photos.findViewById(R.id.id_pay_btn);
        // The pay button starts disabled, while nothing is checked.
        assertFalse(pay.isEnabled());
        RecyclerView rows = photos.findViewById(R.id.id_photo_recyclerview);
        // Checking the normal and 3D boxes of the first row picks two effects, ids 1 and 2, whose
        // prices add up to the 500 total.
        rows.getChildAt(0).findViewById(R.id.id_normal_check_box).performClick();
        rows.getChildAt(0).findViewById(R.id.id_3d_check_box).performClick();
        assertEquals("500", ((TextView) photos.findViewById(R.id.id_total_price)).getText().toString());
        pay.performClick();
        assertEquals(list("关闭", "支付效果图费用", "500.00"), texts(popup()).subList(0, 3));
        popup().findViewById(R.id.id_pay_btn).performClick();
        toast("您已取消支付!");
        assertPayOrder(2, "effectIds", "1,2", "500.00");
        // effectIds on the intention order stays empty because the pay was cancelled.
        assertEquals("", server.rows("intentionOrders").get(0).get("effectIds").getAsString());
    }

    /** Setup as the user did before: the goods in the cart (goods id, count, ...), ordered to the user's address. */
    private int order(int... goodsAndNums) throws Exception {
        // Arguments come in pairs of goods id and count, so an odd count runs past the array. Each
        // /goodsItems call answers the new cart item's id, and the ids are joined with commas,
        // e.g. "4,5".
        String items = "";
        for (int i = 0; i < goodsAndNums.length; i += 2) {
            items += (i == 0 ? "" : ",") + call("/goodsItems", "goodsId", "" + goodsAndNums[i], "num", "" + goodsAndNums[i + 1]);
        }
        // Only the digits of the answer are kept, so an answer such as {"id":12} gives 12. This
        // works only when the answer holds no other digits.
        return Integer.parseInt(call("/goodsOrders", "goodItemsId", items).replaceAll("\\D", ""));
    }

    /** The shop sends the order: the stand-in has no path for that, so its row is set as the staff would. */
    private static void ship(int id) {
        // The row object is the server's own, so these edits change what the app reads. Status 2
        // is what the lists show as 已发货.
        JsonObject o = row("goodsOrders", id);
        o.addProperty("status", 2);
        o.addProperty("expressName", "李四");
        o.addProperty("expressType", "顺丰速运");
        o.addProperty("expressTel", "13900000000");
        o.addProperty("expressNumber", "SF1234567890");
        // A JSON array held as text, newest step first, which the delivery screen lists in that
        // order.
        o.addProperty("expressStatus", "[{\"status\":\"杭州转运中心已发出\",\"time\":\"2024-05-02 10:00\"},"
                + "{\"status\":\"已揽收\",\"time\":\"2024-05-01 18:00\"}]");
    }

    /** Logged in on the phone, and on the stand-in for setup steps, with an address. */
    private MainActivity loggedIn() throws Exception {
        MainActivity main = launch();
        account(PHONE, PASSWORD);
        // The client is made only after the account exists. It logs in on its own, so later form
        // posts act as this user.
        client = standInClient();
        call("/users/login", "phone", PHONE, "userType", "0", "password", Md5Util.md5(PASSWORD));
        // The address added here is the one orders ship to and the one the detail screens show.
        call("/address", "realName", "张三", "phone", PHONE, "province", "浙江省", "city", "杭州市", "area", "西湖区", "address", "文三路 1 号");
        logIn(main, PHONE, PASSWORD);
        // The server's username for the account is read so the test can wait until Me shows it,
        // which proves the app login finished.
        String name = server.rows("users").get(0).get("username").getAsString();
        waitFor("Me to show the user", () -> texts(me(main)).contains(name));
        return main;
    }

    /** A form post to the stand-in as the user; answers its data as JSON text. */
    private String call(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name/value pairs, so its length must be even.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response response = client.newCall(new Request.Builder().url(server.url() + path).post(body.build()).build()).execute()) {
            String json = response.body().string();
            // The whole body is the assertion message, so a failing call shows the server's
            // answer.
            assertTrue(json, json.contains("\"code\":0"));
            // The greedy pattern keeps everything between "data": and the last closing brace:
            // {"code":0,"data":{"id":3}} gives {"id":3}. Without a data key the body comes back
            // unchanged.
            return json.replaceAll(".*\"data\":(.*)}$", "$1");
        }
    }

    private MarketSignActivity orders(MainActivity main) {
        // Me's shop row opens a new order list on each call.
        me(main).findViewById(R.id.id_layout_shop).performClick();
        return started(MarketSignActivity.class);
    }

    private static View me(MainActivity main) {
        return tabView(main, MeFragment.class);
    }

    private static View tabView(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type. It throws when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The tab's page once its list has come: 全部, 待付款, 待发货, 待收货. */
    private static View tab(MarketSignActivity orders, int index) {
        ((ViewPager) orders.findViewById(R.id.id_market_vp)).setCurrentItem(index);
        // The page change has to settle before its fragment and list are looked up.
        idle();
        // index 0 to 3 picks the fragment type, and any other index throws.
        Class<?> type = new Class<?>[]{MarketSignAllFragment.class, MarketSignToPayFragment.class,
                MarketSignToSendFragment.class, MarketSignToReceiveFragment.class}[index];
        View page = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one wins.
            page = type.isInstance(f) ? f.getView() : page;
        }
        // A final copy is needed because the lambda cannot capture page.
        View shown = page;
        // Waits for at least one item, so this helper cannot be used on a tab that should be
        // empty.
        waitFor("orders of tab " + index, () -> ((RecyclerView) shown.findViewById(R.id.id_sign_listview)).getAdapter().getItemCount() > 0);
        return shown;
    }

    /** The order rows of a list, each row with its texts. */
    private static List<View> rows(View page) {
        // Only laid-out child views are returned, not every adapter item, so long lists are cut to
        // what fits on the tall screen set in @Config.
        RecyclerView list = page.findViewById(R.id.id_sign_listview);
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(View page, String text) {
        for (View row : rows(page)) {
            // The first row whose texts include the text wins, so the text should pick one row.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no order showing " + text + " in " + texts(page));
    }

    private static List<String> states(View page) {
        List<String> states = new ArrayList<>();
        for (View row : rows(page)) {
            // One state text per row, in row order.
            states.add(((TextView) row.findViewById(R.id.id_market_status)).getText().toString());
        }
        return states;
    }

    /** Taps the goods of an order row, which opens the order. */
    private static void goods(View row) {
        ListView goods = row.findViewById(R.id.id_market_sign_listview);
        // The first goods item of the row's inner list is clicked, which opens that order.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
    }

    /** The confirm dialog with this question is up; taps one of its buttons. */
    private static void answer(String question, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must hold the question, so a dialog that did not open fails here, not
        // at the click.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        dialog.findViewById(button).performClick();
    }

    private static View popup() {
        // The latest popup window is returned even if an earlier one is still the latest, so
        // callers tap only after opening a popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void toast(String text) {
        // After a match the toast record is reset, so a later wait for the same text needs a new
        // toast.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static JsonObject row(String table, int id) {
        // Returns the server's live row, so later reads see its later changes.
        for (JsonObject row : server.rows(table)) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** The one pay order on the stand-in: unpaid, for Alipay, of this type, for these ids and amount. */
    private static void assertPayOrder(int type, String key, String ids, String amount) {
        // Exactly one pay order may exist. Type, source, status, the id field named by key and the
        // amount are then compared as one list, so a mismatch shows every value.
        assertEquals(1, server.rows("payOrders").size());
        JsonObject pay = server.rows("payOrders").get(0);
        // toPlainString keeps the scale of the JSON number, so an amount sent as 178 would not
        // match "178.00".
        assertEquals(list("" + type, "0", "0", ids, amount), list(pay.get("type").getAsString(), pay.get("source").getAsString(),
                pay.get("status").getAsString(), pay.get(key).getAsString(), pay.get("amount").getAsBigDecimal().toPlainString()));
    }

    private static String time(JsonObject row, String key) {
        // Formats epoch millis in the default time zone with seconds, e.g. a payTime row value
        // becomes yyyy-MM-dd HH:mm:ss text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row.get(key).getAsLong()));
    }

    private static List<String> list(String... texts) {
        // A mutable ArrayList, so results compare equal with the lists the helpers build.
        List<String> out = new ArrayList<>();
        for (String t : texts) {
            out.add(t);
        }
        return out;
    }
}
