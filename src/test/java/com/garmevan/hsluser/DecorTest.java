/*
 * Drives the decoration flows of the app under Robolectric: placing an order, the questionnaire,
 * the project's phases, the sign-in calendar, recommended orders and invitations. Tests click
 * views and dispatch touch events, then check both the screens and the rows that `server` holds.
 * The shared helpers chain together: `loggedIn` creates an account and logs in, `signForm` opens
 * the order form and waits for a location, `fill` and `pick` complete it, `agree` passes the
 * contract screen, and `order` and `skip` reach the decoration tab. Some tests seed rows before
 * launching and then poll those same `JsonObject`s for status changes. `marks`, `pageOf` and
 * `choose` read state that the UI shows as no text, through reflection or a recording `Canvas`.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.activity.ContractActivity;
import com.garmevan.hsluser.activity.FitmentQuestionsActivity;
import com.garmevan.hsluser.activity.FitmentSignDetailActivity;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.InviteMeActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyChatMessageActivity;
import com.garmevan.hsluser.activity.RecommendFitmentActivity;
import com.garmevan.hsluser.activity.SignOrderMessageActivity;
import com.garmevan.hsluser.activity.WorkerMaterialActivity;
import com.garmevan.hsluser.calendar.IndexActivity;
import com.garmevan.hsluser.fragment.FitmentFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Decoration: place an order, the questionnaire, follow the project, calendar, recommendations, invitations. */
public class DecorTest extends AppTest {
    /**
     * Eleven digits, which the order form requires. It is the logged-in account's phone and the
     * owner phone in `fill`, and `advanceOrder` uses it so recommendations belong to this user.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void signButtonPlacesAnOrderWithItsGroupAndOpensTheQuestionnaire() throws Exception {
        MainActivity main = loggedIn();
        // With `fromHome` true the form is reached through the home tab's floating button, not the
        // decoration tab.
        SignOrderMessageActivity sign = signForm(main, true);
        fill(sign, "张三", PHONE, "文三路1号", "120");
        // After `fill` has taken the first entry of each picker, the block row shows province,
        // city and district separated by spaces. Only the district part is stored in the order
        // row, as checked below.
        assertEquals("浙江省 杭州市 上城区", text(sign, R.id.id_block_street));
        agree(sign);
        started(FitmentQuestionsActivity.class);

        JsonObject order = server.rows("intentionOrders").get(0);
        assertEquals("张三", order.get("realName").getAsString());
        assertEquals(120, order.get("area").getAsInt());
        assertEquals("上城区", order.get("district").getAsString());
        // The new order's id becomes the current project in preferences; later tests compare
        // answers against this key.
        assertEquals(order.get("id").getAsString(), PreferenceUtil.getString("current_intentionorder_id"));
        // The chat group appears later than the order, so it is polled. Its name is the address,
        // and the local Hyphenate client must know its id.
        waitFor("chat group", () -> !server.rows("chatGroups").isEmpty());
        JsonObject group = server.rows("chatGroups").get(0);
        assertEquals("文三路1号", group.get("groupName").getAsString());
        assertNotNull(EMClient.getInstance().groupManager().getGroup(group.get("groupId").getAsString()));
    }

    @Test
    public void orderFormWantsElevenDigitsAndAnAreaAndNoLiaisonOrderForOneself() throws Exception {
        MainActivity main = loggedIn();
        // Setting `liaisonMan` to 1 on the first user row is what gives this form the identity row
        // picked below.
        server.rows("users").get(0).addProperty("liaisonMan", 1);
        SignOrderMessageActivity sign = signForm(main, true);
        // A ten-digit phone keeps the next button disabled even with every other field filled.
        fill(sign, "李四", "1380000000", "文三路2号", "90");
        assertFalse(sign.findViewById(R.id.id_next_btn).isEnabled());
        // An area of 0 also keeps the button disabled; 90 enables it again.
        fill(sign, "李四", PHONE, "文三路2号", "0");
        assertFalse(sign.findViewById(R.id.id_next_btn).isEnabled());
        fill(sign, "李四", PHONE, "文三路2号", "90");
        assertTrue(sign.findViewById(R.id.id_next_btn).isEnabled());

        // Where the address can't be found (here with location turned off), nothing is ordered.
        LocationManager location = (LocationManager) sign.getSystemService(Context.LOCATION_SERVICE);
        // Only the providers enabled now are collected, so exactly these are switched back on
        // after the check.
        List<String> providers = location.getProviders(true);
        for (String provider : providers) {
            shadowOf(location).setProviderEnabled(provider, false);
        }
        // The contract screen is still passed; the error dialog comes after it, and no order row
        // is written.
        agree(sign);
        assertTrue(texts(dialogShowing("地址填写错误，请核实重新填写!").getWindow().getDecorView()).contains("确定"));
        assertTrue(server.rows("intentionOrders").isEmpty());
        for (String provider : providers) {
            shadowOf(location).setProviderEnabled(provider, true);
        }

        // `last` true turns the identity wheel to its end, which here is the liaison identity.
        pick(sign, R.id.id_layout_sign_identity, true);
        assertEquals("家居召唤师", text(sign, R.id.id_sign_identity));
        sign.findViewById(R.id.id_next_btn).performClick();
        // The owner phone is still the user's own, so the order is refused with a toast instead of
        // a contract screen.
        assertEquals("家居召唤师身份时不能给自己下订单，请在下单身份中选择自己", ShadowToast.getTextOfLatestToast());

        // For someone else the order becomes their advance order; no project of one's own is kept.
        ((TextView) sign.findViewById(R.id.id_owner_phone)).setText("13800000002");
        agree(sign);
        started(MainActivity.class);
        assertEquals("13800000002", server.rows("advanceOrders").get(0).get("phone").getAsString());
        assertTrue(server.rows("intentionOrders").isEmpty());
        assertEquals("", PreferenceUtil.getString("current_intentionorder_id"));
    }

    @Test
    public void questionnaireWantsAnAnswerAndKeepsTheChosenOnes() throws Exception {
        MainActivity main = loggedIn();
        order(main);
        FitmentQuestionsActivity questions = started(FitmentQuestionsActivity.class);
        View list = questions.findViewById(R.id.id_pull_to_refresh_listview);
        JsonObject first = server.rows("questions").get(0);
        // Questions are listed as "1. " followed by their content, so waiting for the first one's
        // line means the list has loaded.
        waitFor("questions", () -> texts(list).contains("1. " + first.get("content").getAsString()));
        // Completing with nothing chosen shows the "请选择" toast and stores no answer.
        questions.findViewById(R.id.id_complite_btn).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("answers").isEmpty());

        // The second option of the first question is chosen (index 1 of its `list`).
        JsonObject answer = first.getAsJsonArray("list").get(1).getAsJsonObject();
        find(list, answer.get("content").getAsString()).performClick();
        questions.findViewById(R.id.id_complite_btn).performClick();
        started(MainActivity.class);
        JsonObject kept = server.rows("answers").get(0);
        // An answer is kept as question id, "=", option id. For example, question 5 with option 12
        // is stored as "5=12".
        assertEquals(first.get("id").getAsInt() + "=" + answer.get("id").getAsInt(), kept.get("content").getAsString());
        assertEquals(PreferenceUtil.getString("current_intentionorder_id"), kept.get("intentionOrderId").getAsString());
        // Item 2 of the main pager is the decoration tab, the same one `skip` lands on.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_main_viewpager)).getCurrentItem());
    }

    @Test
    public void decorationTabFollowsTheProjectAndFinishingAPhaseStartsTheNext() throws Exception {
        MainActivity main = loggedIn();
        SignOrderMessageActivity sign = order(main);
        View tab = skip(sign, main);
        JsonObject order = server.rows("intentionOrders").get(0);
        waitFor("design steps", () -> texts(tab).contains("1、 进场交底"));
        assertTrue(texts(tab).contains("装修编号: " + order.get("orderNo").getAsString()));
        assertTrue(texts(tab).contains("装修状态: 进行中"));
        assertTrue(texts(tab.findViewById(R.id.id_horizontal_select_view)).contains("设计"));

        RecyclerView steps = tab.findViewById(R.id.id_designer_recyclerview);
        // The joined text is searched for a prefix, so any finish date from 1 to 9 March 2024
        // matches.
        assertTrue(texts(tab).toString().contains("完成时间: 2024-03-0"));
        // The designer's last step waits for the owner; 确定 works once the countdown has run.
        waitFor("the step to confirm", () -> {
            // A `RecyclerView` binds only rows near its visible range, so it is scrolled to the
            // last row before searching for the button. This is repeated on each poll, because
            // rows can be added while waiting.
            steps.scrollToPosition(steps.getAdapter().getItemCount() - 1);
            return find(steps, "结束此步骤") != null;
        });
        find(steps, "结束此步骤").performClick();
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_btn);
        // The confirm button starts disabled and is enabled by a countdown, which the next line
        // waits out.
        assertFalse(sure.isEnabled());
        waitFor("the countdown", sure::isEnabled);
        sure.performClick();
        waitFor("the finish button", () -> {
            steps.scrollToPosition(steps.getAdapter().getItemCount() - 1);
            return find(steps, "结束任务") != null;
        });
        find(steps, "结束任务").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认结束此工序?"));
        confirm.findViewById(R.id.id_sure_btn).performClick();
        // Finishing the task sets phase 80 (by `linkId`) to status 3, and the following phase 81
        // to status 1.
        waitFor("phase finished", () -> process(80).get("status").getAsInt() == 3);
        assertEquals(1, process(81).get("status").getAsInt());

        // Back on the tab, it follows the phase now under way.
        ((View) main.findViewById(R.id.id_icon_home).getParent()).performClick();
        fitmentTab(main);
        ViewPager pages = tab.findViewById(R.id.id_fitment_viewpager);
        // Page 1 of the tab's pager is the phase after design.
        waitFor("manager phase", () -> pages.getCurrentItem() == 1);
    }

    @Test
    public void myDecorationListOpensTheProjectAndAWorkerPhaseShowsItsMaterials() throws Exception {
        MainActivity main = loggedIn();
        skip(order(main), main);
        main.findViewById(R.id.id_layout_mine).performClick();
        meTab(main).findViewById(R.id.id_layout_fitment).performClick();
        // A house finished before is listed under 已完成 only.
        JsonObject done = new JsonObject();
        done.addProperty("id", 41);
        done.addProperty("userId", server.rows("users").get(0).get("id").getAsInt());
        done.addProperty("address", "湖墅路3号");
        done.addProperty("status", 2);
        server.rows("intentionOrders").add(done);
        FitmentSignListActivity list = started(FitmentSignListActivity.class);
        ViewPager tabs = list.findViewById(R.id.id_sign_viewpager);
        // Page 0 is the 进行中 list, and page 2 is the 已完成 list.
        waitFor("my orders", () -> texts(page(tabs, 0)).contains("文三路1号"));
        assertFalse(texts(page(tabs, 0)).contains("湖墅路3号"));
        find(list.getWindow().getDecorView(), "已完成").performClick();
        waitFor("finished", () -> texts(page(tabs, 2)).contains("湖墅路3号") && !texts(page(tabs, 2)).contains("文三路1号"));
        find(list.getWindow().getDecorView(), "进行中").performClick();
        View rows = page(tabs, 0).findViewById(R.id.id_sign_listview);
        waitFor("orders under way", () -> texts(rows).contains("文三路1号") && !texts(rows).contains("湖墅路3号"));

        // `row` climbs from the address text to the list's direct child, so the click reaches the
        // row itself.
        row(rows, "文三路1号").performClick();
        FitmentSignDetailActivity detail = started(FitmentSignDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("design steps", () -> texts(root).contains("1、 进场交底"));
        assertTrue(texts(root).contains("装修状态: 进行中"));

        // The plumbing phase, chosen on the bar: its steps, and the materials of its worker.
        RecyclerView bar = detail.findViewById(R.id.id_horizontal_select_view);
        // The phase bar is scrolled so that its fifth entry, "水电", is bound before it is searched
        // for.
        bar.scrollToPosition(4);
        idle();
        row(bar, "水电").performClick();
        // Choosing "水电" moves the detail pager to page 3.
        View page = page(detail.findViewById(R.id.id_fitment_viewpager), 3);
        waitFor("plumbing steps", () -> texts(page).contains("水电工程"));
        RecyclerView steps = page.findViewById(R.id.id_worker_recyclerview);
        // The steps list is scrolled to its third item so that "2、施工过程" is laid out.
        steps.scrollToPosition(2);
        idle();
        assertTrue(texts(page).contains("2、施工过程"));
        ((View) find(page, "材料").getParent()).performClick();
        WorkerMaterialActivity materials = started(WorkerMaterialActivity.class);
        View materialList = materials.findViewById(R.id.id_recycler_view);
        waitFor("materials", () -> texts(materialList).contains("电线 2.5 平方"));
        assertTrue(texts(materialList).contains("PPR 水管"));
        // Materials of other phases are left out; only this phase worker's list is shown.
        assertFalse(texts(materialList).contains("水泥"));
    }

    @Test
    public void signInCalendarMarksTheDaysWorkersSignedInForTheChosenMonth() throws Exception {
        MainActivity main = loggedIn();
        SignOrderMessageActivity sign = order(main);
        // The order began on 4 March 2024; its workers signed in on the 5th (two trades) and the 6th.
        JsonObject order = server.rows("intentionOrders").get(0);
        // The order's start time marks the 4th with 始 in the calendar.
        order.addProperty("addTime", day(4));
        // Each pair is a career id and a sign-in time: two careers on the 5th and one on the 6th,
        // so three days are marked.
        for (long[] in : new long[][]{{1, day(5)}, {2, day(5)}, {3, day(6)}}) {
            JsonObject row = new JsonObject();
            row.addProperty("intentionOrderId", order.get("id").getAsInt());
            row.addProperty("careerId", in[0]);
            row.addProperty("addTime", in[1]);
            server.rows("workSignIns").add(row);
        }
        skip(sign, main).findViewById(R.id.id_sign_calendar).performClick();
        IndexActivity calendar = started(IndexActivity.class);

        choose(calendar, R.id.id_layout_year, "2024");
        choose(calendar, R.id.id_layout_month, "3月");
        assertEquals("2024年", text(calendar, R.id.id_year_tv));
        assertEquals("3月", text(calendar, R.id.id_month_tv));
        Map<Integer, String> marks = new HashMap<>();
        // `marks` refills the same map on every poll, so after the wait it holds the marks of the
        // last drawing.
        waitFor("signed-in days", () -> marks(calendar, marks).size() == 3);
        assertEquals("始", marks.get(4));
        // The 5th holds, in drawing order, an arc with positive sweep, an arc with negative sweep,
        // and a circle.
        assertEquals("◐◑●", marks.get(5));
        assertEquals("●", marks.get(6));
    }

    @Test
    public void mainDialogRecommendsAnAdvanceOrderAndAgreeingMakesItAProject() throws Exception {
        // The account is created before the advance order is seeded, and the login that follows is
        // what shows the dialog.
        account(PHONE, "123456");
        JsonObject advance = advanceOrder(7, "西溪路8号");
        logIn(launch(), PHONE, "123456");
        Dialog dialog = dialogShowing("西溪路8号");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("装修推荐"));
        dialog.findViewById(R.id.id_sure_btn).performClick();
        // Accepting sets the seeded object's `userStatus` to 1 and creates an intention order at
        // the same address.
        waitFor("acceptance", () -> advance.get("userStatus").getAsInt() == 1);
        assertEquals("西溪路8号", server.rows("intentionOrders").get(0).get("address").getAsString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recommendationsOnMeTakeARefusalAndAnAcceptance() throws Exception {
        account(PHONE, "123456");
        // Two pending recommendations, both with `userStatus` 0.
        JsonObject first = advanceOrder(7, "西溪路8号"), second = advanceOrder(8, "文一路9号");
        MainActivity main = logIn(launch(), PHONE, "123456");
        // `id_wait_iv` closes the dialog without answering, so both stay pending and appear in the
        // list.
        dialogShowing("西溪路8号").findViewById(R.id.id_wait_iv).performClick();
        main.findViewById(R.id.id_layout_mine).performClick();
        RecyclerView menu = meTab(main).findViewById(R.id.id_me_recyclerview);
        // The menu row is near the end of the list, so the list is scrolled there first.
        waitFor("menu row", () -> atEnd(menu).contains("推荐装修"));
        row(menu, "推荐装修").performClick();
        RecommendFitmentActivity recommend = started(RecommendFitmentActivity.class);
        View rows = recommend.findViewById(R.id.id_recyclerview);
        waitFor("both", () -> texts(rows).containsAll(Arrays.asList("西溪路8号", "文一路9号")));

        row(rows, "西溪路8号").findViewById(R.id.id_no_button).performClick();
        waitFor("refusal", () -> !texts(rows).contains("西溪路8号"));
        // Refusing sets `userStatus` to 2 and creates no intention order, so the only order row
        // belongs to the accepted address.
        assertEquals(2, first.get("userStatus").getAsInt());
        row(rows, "文一路9号").findViewById(R.id.id_yes_button).performClick();
        waitFor("acceptance", () -> !texts(rows).contains("文一路9号"));
        assertEquals(1, second.get("userStatus").getAsInt());
        assertEquals("文一路9号", server.rows("intentionOrders").get(0).get("address").getAsString());
    }

    @Test
    public void mainDialogInvitesToAProjectAndAcceptingJoinsItsGroup() throws Exception {
        // The invitation is seeded before this user's account because `invitation` takes the first
        // user row as the inviting owner.
        invitation(PHONE, "decor-group-1", "湖墅路3号");
        account(PHONE, "123456");
        MainActivity main = logIn(launch(), PHONE, "123456");
        Dialog dialog = dialogShowing("湖墅路3号");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("邀请函"));
        dialog.findViewById(R.id.id_sure_btn).performClick();
        JsonObject invitation = server.rows("invitations").get(0);
        // Accepting sets the invitation's status to 1 and joins the user to the project's chat
        // group.
        waitFor("acceptance", () -> invitation.get("status").getAsInt() == 1);
        waitFor("group joined", () -> joined("decor-group-1"));
        main.findViewById(R.id.id_layout_mine).performClick();
        row(meTab(main).findViewById(R.id.id_me_recyclerview), "聊天消息").performClick();
        MyChatMessageActivity chats = started(MyChatMessageActivity.class);
        // The group tab lists the joined group under its name, which is the address.
        chats.findViewById(R.id.id_group_tv).performClick();
        View groups = chats.findViewById(R.id.id_group_recyclerview);
        waitFor("the project's group in my chats", () -> texts(groups).contains("湖墅路3号"));
    }

    @Test
    public void invitationsOnMeTakeARefusal() throws Exception {
        invitation(PHONE, "decor-group-2", "湖墅路3号");
        account(PHONE, "123456");
        MainActivity main = logIn(launch(), PHONE, "123456");
        dialogShowing("湖墅路3号").findViewById(R.id.id_wait_iv).performClick();
        main.findViewById(R.id.id_layout_mine).performClick();
        RecyclerView menu = meTab(main).findViewById(R.id.id_me_recyclerview);
        waitFor("menu row", () -> atEnd(menu).contains("收到邀请"));
        row(menu, "收到邀请").performClick();
        InviteMeActivity invites = started(InviteMeActivity.class);
        View rows = invites.findViewById(R.id.id_member_listview);
        waitFor("invitation", () -> texts(rows).contains("湖墅路3号"));
        row(rows, "湖墅路3号").findViewById(R.id.id_reject_btn).performClick();
        // Refusing sets the invitation's status to -1; the list then shows its empty text, and no
        // group is joined.
        waitFor("refusal", () -> server.rows("invitations").get(0).get("status").getAsInt() == -1);
        waitFor("empty list", () -> texts(invites.getWindow().getDecorView()).contains("暂无邀请函") && !texts(rows).contains("湖墅路3号"));
        assertFalse(joined("decor-group-2"));
    }

    /** A liaison man has recommended the user's house: an advance order the stand-in holds. */
    private static JsonObject advanceOrder(int id, String address) {
        // A pending recommendation (`userStatus` 0) for `PHONE`, placed by recommender 99 with
        // `王五` as orderer. It is returned so tests can poll its `userStatus`.
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("phone", PHONE);
        order.addProperty("realName", "张三");
        order.addProperty("address", address);
        order.addProperty("area", 90);
        order.addProperty("houseType", 1);
        order.addProperty("orderName", "王五");
        order.addProperty("orderPhone", "13800000009");
        order.addProperty("recommenderId", 99);
        order.addProperty("userStatus", 0);
        server.rows("advanceOrders").add(order);
        return order;
    }

    /** Another owner's project, with its chat group, to which the phone is invited. */
    private static void invitation(String phone, String groupId, String address) throws Exception {
        // The owner's account must be the first user row, because the next line reads index 0.
        // Callers therefore call this before creating any other account.
        account("13800000005", "123456");
        int owner = server.rows("users").get(0).get("id").getAsInt();
        JsonObject order = new JsonObject(), group = new JsonObject(), invitation = new JsonObject();
        order.addProperty("id", 41);
        order.addProperty("userId", owner);
        order.addProperty("address", address);
        order.addProperty("area", 100);
        order.addProperty("houseType", 0);
        server.rows("intentionOrders").add(order);
        // The group is tied to the order through `intentionOrderId` 41, and its name is the
        // address the dialog and chat list show.
        group.addProperty("intentionOrderId", 41);
        group.addProperty("userId", owner);
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", address);
        server.rows("chatGroups").add(group);
        invitation.addProperty("id", 1);
        invitation.addProperty("intentionOrderId", 41);
        invitation.addProperty("invitedPhone", phone);
        // Status 0 is pending; the tests expect 1 after acceptance and -1 after refusal.
        invitation.addProperty("status", 0);
        server.rows("invitations").add(invitation);
    }

    private static boolean joined(String groupId) {
        try {
            // Joined groups are fetched from the chat server, not the local cache. The checked
            // `HyphenateException` is turned into an `AssertionError` so this can run inside a
            // `waitFor` lambda.
            for (EMGroup group : EMClient.getInstance().groupManager().getJoinedGroupsFromServer()) {
                if (group.getGroupId().equals(groupId)) {
                    return true;
                }
            }
            return false;
        } catch (HyphenateException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog dialogShowing(String text) {
        // Only the latest dialog counts: it must be showing and contain the text. An earlier
        // dialog with the text does not satisfy the wait.
        waitFor("dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static long day(int march2024) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // `clear` drops the current time's fields, including milliseconds. For example, `day(5)`
        // is 5 March 2024 at 12:00 in the default time zone.
        day.clear();
        day.set(2024, java.util.Calendar.MARCH, march2024, 12, 0);
        return day.getTimeInMillis();
    }

    /** Opens the year or month list above the calendar and chooses an entry. */
    private static void choose(IndexActivity calendar, int row, String entry) throws Exception {
        calendar.findViewById(row).performClick();
        idle();
        // The year and month list is kept in the static field `calendarPopup`, so it is read with
        // `get(null)` through reflection.
        Field popup = PopupManager.class.getDeclaredField("calendarPopup");
        popup.setAccessible(true);
        RecyclerView list = ((PopupWindow) popup.get(null)).getContentView().findViewById(R.id.id_calendar_recyclerview);
        row(list, entry).performClick();
        idle();
    }

    /** The marks drawn on the days of the month the calendar shows: start/end texts and workers' dots. */
    private static Map<Integer, String> marks(IndexActivity calendar, Map<Integer, String> marks) {
        // Child 1 of the calendar view is taken as the month pager.
        ViewPager months = (ViewPager) ((ViewGroup) calendar.findViewById(R.id.id_calendar_view)).getChildAt(1);
        View month = null;
        // The pager keeps neighbouring months as children too; the month shown is the child whose
        // layout position equals the current item.
        for (int i = 0; i < months.getChildCount(); i++) {
            if (pageOf(months.getChildAt(i)) == months.getCurrentItem()) {
                month = months.getChildAt(i);
            }
        }
        // The map is cleared first, so a call made before the month is laid out returns it empty.
        marks.clear();
        if (month == null) {
            return marks;
        }
        // The month is split into a grid of 7 columns and 6 rows of equal cells.
        int width = month.getWidth() / 7, height = month.getHeight() / 6;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.setTimeInMillis(day(1));
        // Day 1 goes in column DAY_OF_WEEK - 1, a week starting on Sunday. Example: 1 March 2024
        // is a Friday (6), so offset is 4. Row 0, column 5 gives day 1, and row 1, column 1 gives
        // 7 + 1 - 4 = 4.
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 2;
        // The month draws onto a `Canvas` that records marks by cell instead of painting them.
        month.draw(new Canvas() {
            private void mark(float x, float y, String what) {
                int day = (int) (y / height) * 7 + (int) (x / width) - offset;
                // Several marks on one day are joined in drawing order, for example "◐◑●".
                marks.put(day, marks.containsKey(day) ? marks.get(day) + what : what);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only the start and end texts count; day numbers and other text are ignored.
                if ("始".equals(text) || "终".equals(text)) {
                    mark(x, y, text);
                }
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                mark(cx, cy, "●");
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // The sign of the sweep tells the two half circles apart: positive gives ◐,
                // otherwise ◑.
                mark(oval.centerX(), oval.centerY(), sweepAngle > 0 ? "◐" : "◑");
            }
        });
        return marks;
    }

    /** The pager position of one of its pages. */
    private static int pageOf(View page) {
        try {
            // `position` is a non-public field of `ViewPager.LayoutParams`; any reflective failure
            // fails the test.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page a pager shows, once it is the given one. */
    private static View page(ViewPager pager, int item) {
        // Waits for the pager to reach the item, then takes the view of that adapter item's
        // fragment.
        waitFor("page " + item, () -> pager.getCurrentItem() == item);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(item).getView();
    }

    private static JsonObject process(int linkId) {
        // Phases are found by `linkId`; a missing one fails with an `AssertionError` naming the
        // id.
        for (JsonObject p : server.rows("projectProcesses")) {
            if (p.get("linkId").getAsInt() == linkId) {
                return p;
            }
        }
        throw new AssertionError("no phase " + linkId);
    }

    /** Leaves the questionnaire unanswered: back on MainActivity, on the decoration tab. */
    private View skip(SignOrderMessageActivity sign, MainActivity main) {
        FitmentQuestionsActivity questions = started(FitmentQuestionsActivity.class);
        // The top-right control leaves the questionnaire, and the dialog that follows confirms it.
        questions.findViewById(R.id.id_layout_top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_btn).performClick();
        started(MainActivity.class);
        returns(sign, main);
        // Leaving also ends on main pager item 2, the decoration tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_main_viewpager)).getCurrentItem());
        return fitmentTab(main);
    }

    /** An order placed from the decoration tab's empty state; its form then opens the questionnaire. */
    private SignOrderMessageActivity order(MainActivity main) {
        // `fromHome` false: the form is opened from the decoration tab's empty state.
        SignOrderMessageActivity sign = signForm(main, false);
        fill(sign, "张三", PHONE, "文三路1号", "120");
        agree(sign);
        // The form finishes once the order is placed, which shows that the contract step
        // succeeded.
        waitFor("order", sign::isFinishing);
        return sign;
    }

    private void agree(SignOrderMessageActivity sign) {
        sign.findViewById(R.id.id_next_btn).performClick();
        ContractActivity contract = started(ContractActivity.class);
        // The contract text must contain the address typed into the form.
        assertTrue(text(contract, R.id.id_contract_tv).contains(text(sign, R.id.id_owner_address)));
        contract.findViewById(R.id.id_agree_tv).performClick();
        returns(contract, sign);
    }

    private MainActivity loggedIn() throws Exception {
        account(PHONE, "123456");
        return logIn(launch(), PHONE, "123456");
    }

    /** The order form, from the home tab's floating button or the decoration tab's empty state, once location is known. */
    private SignOrderMessageActivity signForm(MainActivity main, boolean fromHome) {
        if (fromHome) {
            main.findViewById(R.id.id_layout_home).performClick();
            View button = main.findViewById(R.id.id_sign_iv);
            // The floating button gets a raw down and up at (10, 10), so its touch handling sees a
            // tap.
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        } else {
            fitmentTab(main).findViewById(R.id.id_sign_tv).performClick();
        }
        SignOrderMessageActivity sign = started(SignOrderMessageActivity.class);
        // The form is used only once the block row has been filled from the location.
        waitFor("location", () -> !text(sign, R.id.id_block_street).isEmpty());
        return sign;
    }

    private static View meTab(MainActivity main) {
        // The tab is found among the attached fragments by type; if it is absent, the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /** The decoration tab, chosen from the bottom bar. */
    private static View fitmentTab(MainActivity main) {
        ((View) main.findViewById(R.id.id_icon_fitment).getParent()).performClick();
        // The loop runs once after clicking so the decoration fragment is attached before it is
        // searched for.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FitmentFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no decoration tab");
    }

    private static void fill(SignOrderMessageActivity sign, String name, String phone, String address, String area) {
        ((TextView) sign.findViewById(R.id.id_owner_name)).setText(name);
        ((TextView) sign.findViewById(R.id.id_owner_phone)).setText(phone);
        ((TextView) sign.findViewById(R.id.id_owner_address)).setText(address);
        ((TextView) sign.findViewById(R.id.id_owner_house_area)).setText(area);
        // House type and block take each picker's first entry.
        pick(sign, R.id.id_layout_house_type, false);
        pick(sign, R.id.id_layout_block, false);
    }

    /** Opens a picker from its row and takes what it offers first, or, turning its wheel to the end, last. */
    private static void pick(SignOrderMessageActivity sign, int row, boolean last) {
        sign.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (last) {
            // The wheel is reached by position in the dialog's content tree (child 0, then 2, then
            // 0), so a change in the picker's layout breaks this path.
            View wheel = ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            // A drag from y = 500 to y = -5000 turns the wheel past its end, leaving its last
            // entry chosen.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -5000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -5000, 0));
        }
        // "完成" takes whatever the wheel now shows.
        find(picker.getWindow().getDecorView(), "完成").performClick();
        idle();
    }

    /** The texts of a list scrolled to its end. */
    private static List<String> atEnd(RecyclerView list) {
        // Rows near the end are bound only after this scroll, so their text can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return texts(list);
    }

    /** The row of a list that shows the text. */
    private static View row(View list, String text) {
        View view = find(list, text);
        // The text must lie inside `list`; the climb stops at the first ancestor whose parent is
        // `list`.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
