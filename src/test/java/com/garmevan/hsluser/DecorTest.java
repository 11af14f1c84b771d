package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.activity.ContractActivity;
import com.garmevan.hsluser.activity.FitmentQuestionsActivity;
import com.garmevan.hsluser.activity.FitmentSignDetailActivity;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.SignOrderMessageActivity;
import com.garmevan.hsluser.activity.WorkerMaterialActivity;
import com.garmevan.hsluser.fragment.FitmentFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Decoration: place an order, the questionnaire, follow the project, calendar, recommendations, invitations. */
public class DecorTest extends AppTest {
    private static final String PHONE = "13800000001";

    @Test
    public void signButtonPlacesAnOrderWithItsGroupAndOpensTheQuestionnaire() throws Exception {
        MainActivity main = loggedIn();
        SignOrderMessageActivity sign = signForm(main, true);
        fill(sign, "张三", PHONE, "文三路1号", "120");
        assertEquals("浙江省 杭州市 上城区", text(sign, R.id.id_block_street));
        agree(sign);
        started(FitmentQuestionsActivity.class);

        JsonObject order = server.rows("intentionOrders").get(0);
        assertEquals("张三", order.get("realName").getAsString());
        assertEquals(120, order.get("area").getAsInt());
        assertEquals("上城区", order.get("district").getAsString());
        assertEquals(order.get("id").getAsString(), PreferenceUtil.getString("current_intentionorder_id"));
        waitFor("chat group", () -> !server.rows("chatGroups").isEmpty());
        JsonObject group = server.rows("chatGroups").get(0);
        assertEquals("文三路1号", group.get("groupName").getAsString());
        assertNotNull(EMClient.getInstance().groupManager().getGroup(group.get("groupId").getAsString()));
    }

    @Test
    public void orderFormWantsElevenDigitsAndAnAreaAndNoLiaisonOrderForOneself() throws Exception {
        MainActivity main = loggedIn();
        server.rows("users").get(0).addProperty("liaisonMan", 1);
        SignOrderMessageActivity sign = signForm(main, true);
        fill(sign, "李四", "1380000000", "文三路2号", "90");
        assertFalse(sign.findViewById(R.id.id_next_btn).isEnabled());
        fill(sign, "李四", PHONE, "文三路2号", "0");
        assertFalse(sign.findViewById(R.id.id_next_btn).isEnabled());
        fill(sign, "李四", PHONE, "文三路2号", "90");
        assertTrue(sign.findViewById(R.id.id_next_btn).isEnabled());

        pick(sign, R.id.id_layout_sign_identity, true);
        assertEquals("家居召唤师", text(sign, R.id.id_sign_identity));
        sign.findViewById(R.id.id_next_btn).performClick();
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
        waitFor("questions", () -> texts(list).contains("1. " + first.get("content").getAsString()));
        questions.findViewById(R.id.id_complite_btn).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("answers").isEmpty());

        JsonObject answer = first.getAsJsonArray("list").get(1).getAsJsonObject();
        find(list, answer.get("content").getAsString()).performClick();
        questions.findViewById(R.id.id_complite_btn).performClick();
        started(MainActivity.class);
        JsonObject kept = server.rows("answers").get(0);
        assertEquals(first.get("id").getAsInt() + "=" + answer.get("id").getAsInt(), kept.get("content").getAsString());
        assertEquals(PreferenceUtil.getString("current_intentionorder_id"), kept.get("intentionOrderId").getAsString());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_main_viewpager)).getCurrentItem());
    }

    @Test
    public void decorationTabFollowsTheProjectAndFinishingAPhaseStartsTheNext() throws Exception {
        MainActivity main = loggedIn();
        SignOrderMessageActivity sign = order(main);
        // The designer has done every step of the design phase.
        process(80).addProperty("status", 2);
        View tab = skip(sign, main);
        JsonObject order = server.rows("intentionOrders").get(0);
        waitFor("design steps", () -> texts(tab).contains("1、 进场交底"));
        assertTrue(texts(tab).contains("装修编号: " + order.get("orderNo").getAsString()));
        assertTrue(texts(tab).contains("装修状态: 进行中"));
        assertTrue(texts(tab.findViewById(R.id.id_horizontal_select_view)).contains("设计"));

        RecyclerView steps = tab.findViewById(R.id.id_designer_recyclerview);
        steps.scrollToPosition(steps.getAdapter().getItemCount() - 1);
        idle();
        find(steps, "结束任务").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认结束此工序?"));
        confirm.findViewById(R.id.id_sure_btn).performClick();
        waitFor("phase finished", () -> process(80).get("status").getAsInt() == 3);
        assertEquals(1, process(81).get("status").getAsInt());

        // Back on the tab, it follows the phase now under way.
        ((View) main.findViewById(R.id.id_icon_home).getParent()).performClick();
        fitmentTab(main);
        ViewPager pages = tab.findViewById(R.id.id_fitment_viewpager);
        waitFor("manager phase", () -> pages.getCurrentItem() == 1);
    }

    @Test
    public void myDecorationListOpensTheProjectAndAWorkerPhaseShowsItsMaterials() throws Exception {
        MainActivity main = loggedIn();
        skip(order(main), main);
        main.findViewById(R.id.id_layout_mine).performClick();
        meTab(main).findViewById(R.id.id_layout_fitment).performClick();
        FitmentSignListActivity list = started(FitmentSignListActivity.class);
        View rows = list.findViewById(R.id.id_sign_listview);
        waitFor("my orders", () -> texts(rows).contains("文三路1号"));

        row(rows, "文三路1号").performClick();
        FitmentSignDetailActivity detail = started(FitmentSignDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("design steps", () -> texts(root).contains("1、 进场交底"));
        assertTrue(texts(root).contains("装修状态: 进行中"));

        // The plumbing phase, chosen on the bar: its steps, and the materials of its worker.
        RecyclerView bar = detail.findViewById(R.id.id_horizontal_select_view);
        bar.scrollToPosition(4);
        idle();
        row(bar, "水电").performClick();
        View page = page(detail.findViewById(R.id.id_fitment_viewpager), 3);
        waitFor("plumbing steps", () -> texts(page).contains("水电工程"));
        RecyclerView steps = page.findViewById(R.id.id_worker_recyclerview);
        steps.scrollToPosition(2);
        idle();
        assertTrue(texts(page).contains("2、施工过程"));
        ((View) find(page, "材料").getParent()).performClick();
        WorkerMaterialActivity materials = started(WorkerMaterialActivity.class);
        View materialList = materials.findViewById(R.id.id_recycler_view);
        waitFor("materials", () -> texts(materialList).contains("电线 2.5 平方"));
        assertTrue(texts(materialList).contains("PPR 水管"));
        assertFalse(texts(materialList).contains("水泥"));
    }

    /** The page a pager shows, once it is the given one. */
    private static View page(ViewPager pager, int item) {
        waitFor("page " + item, () -> pager.getCurrentItem() == item);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(item).getView();
    }

    private static JsonObject process(int linkId) {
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
        questions.findViewById(R.id.id_layout_top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_btn).performClick();
        started(MainActivity.class);
        returns(sign, main);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_main_viewpager)).getCurrentItem());
        return fitmentTab(main);
    }

    /** An order placed from the decoration tab's empty state; its form then opens the questionnaire. */
    private SignOrderMessageActivity order(MainActivity main) {
        SignOrderMessageActivity sign = signForm(main, false);
        fill(sign, "张三", PHONE, "文三路1号", "120");
        agree(sign);
        waitFor("order", sign::isFinishing);
        return sign;
    }

    private void agree(SignOrderMessageActivity sign) {
        sign.findViewById(R.id.id_next_btn).performClick();
        ContractActivity contract = started(ContractActivity.class);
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
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        } else {
            fitmentTab(main).findViewById(R.id.id_sign_tv).performClick();
        }
        SignOrderMessageActivity sign = started(SignOrderMessageActivity.class);
        waitFor("location", () -> !text(sign, R.id.id_block_street).isEmpty());
        return sign;
    }

    private static View meTab(MainActivity main) {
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
        pick(sign, R.id.id_layout_house_type, false);
        pick(sign, R.id.id_layout_block, false);
    }

    /** Opens a picker from its row and takes what it offers first, or, turning its wheel to the end, last. */
    private static void pick(SignOrderMessageActivity sign, int row, boolean last) {
        sign.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (last) {
            View wheel = ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -5000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -5000, 0));
        }
        find(picker.getWindow().getDecorView(), "完成").performClick();
        idle();
    }

    /** The row of a list that shows the text. */
    private static View row(View list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
