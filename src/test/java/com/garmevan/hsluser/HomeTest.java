/*
 * Robolectric UI tests that run the app's home and discovery screens against server rows, which
 * the tests seed or edit, and check lists, intents and toasts. Each test gets a MainActivity and
 * clicks or types through its views. It waits on conditions while data loads, then asserts on
 * texts, server rows and the intents the application shadow records. The helpers at the end find
 * fragment views, lay out recycler rows, tap picker wheels, bring banner pages into view and
 * capture the next started activity. Server rows are changed before the screen loads or before a
 * pull, because the lists read them only when they load.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.activity.AllWorkerActivity;
import com.garmevan.hsluser.activity.CaseDetailActivity;
import com.garmevan.hsluser.activity.CaseInstanceWebActivity;
import com.garmevan.hsluser.activity.CasePhotoActivity;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.CompliteHouseListActivity;
import com.garmevan.hsluser.activity.HomeSearchActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.ShowEffectActivity;
import com.garmevan.hsluser.activity.TutorialActivity;
import com.garmevan.hsluser.activity.WorkShopActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.activity.WorkerListActivity;
import com.garmevan.hsluser.fragment.AllSearchFragment;
import com.garmevan.hsluser.fragment.ProductSearchFragment;
import com.garmevan.hsluser.fragment.SelfFitmentCaseFragment;
import com.garmevan.hsluser.fragment.SelfFitmentHouseFragment;
import com.garmevan.hsluser.fragment.WorkerSearchFragment;
import com.garmevan.hsluser.picker.WheelView;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home and discovery: the home tab, search, cases, workers and finished houses. */
public class HomeTest extends AppTest {
    @Test
    public void homePageShowsThePicksAndEachOpensItsScreen() throws Exception {
        // setUpPhone and launcher run before started is asked for MainActivity and then
        // TutorialActivity, so both screens come from the launch they trigger.
        setUpPhone();
        launcher();
        MainActivity main = started(MainActivity.class);
        // The first run shows the tutorial, five taps through.
        TutorialActivity tutorial = started(TutorialActivity.class);
        // Five clicks on the same image view end the tutorial; the assertion below checks that it
        // finished, not how many pages it showed.
        for (int i = 0; i < 5; i++) {
            tutorial.findViewById(R.id.imageView).performClick();
        }
        assertTrue(tutorial.isFinishing());
        View root = main.getWindow().getDecorView();
        RecyclerView cases = root.findViewById(R.id.id_house_photo_recyclerview);
        RecyclerView workers = root.findViewById(R.id.id_worker_recyclerview);
        RecyclerView brands = root.findViewById(R.id.id_product_recyclerview);
        // All three counts go into one condition, so the assertions below run only once every home
        // list has its three items.
        waitFor("home data", () -> cases.getAdapter().getItemCount() == 3 && workers.getAdapter().getItemCount() == 3
                && brands.getAdapter().getItemCount() == 3);
        // texts reads the whole decor view, so these names, careers and prices may sit in any of
        // the three lists.
        assertTrue(texts(root).containsAll(Arrays.asList("王建国", "水电工", "仿古瓷砖 800x800", "￥89.00")));

        // banner(root, 1) brings the second banner page into view before the click, and its intent
        // carries productId 3; the default 0 read back for a missing extra would fail the check.
        assertEquals(3, opens(banner(root, 1), ProductDetailActivity.class).getIntExtra("productId", 0));
        // The case URL ends in a ts value, so only the part up to ts= is compared.
        assertTrue(opens(row(cases, 1), CaseInstanceWebActivity.class).getStringExtra("url")
                .startsWith("https://app.decor-service.example/?id=2&type=0&ts="));
        // Row 2 of the worker list opens the third pick, whose intent carries both user id 103 and
        // career id 3.
        Intent worker = opens(row(workers, 2), WorkerDetailActivity.class);
        assertEquals(103, worker.getIntExtra("userId", 0));
        assertEquals(3, worker.getIntExtra("careerId", 0));
        assertEquals(5, opens(row(brands, 2), ProductDetailActivity.class).getIntExtra("productId", 0));
        // These links are checked only for the screen class they open, which opens compares
        // against the intent's component.
        opens(root.findViewById(R.id.id_worker_more), AllWorkerActivity.class);
        opens(root.findViewById(R.id.id_case_more), AllCaseActivity.class);
        opens(root.findViewById(R.id.id_photo_more_tv), CompliteHouseListActivity.class);
        opens(root.findViewById(R.id.id_workShop_active), WorkShopActivity.class);
        // The fitment link's URL is compared up to ts=, like the case link above.
        assertTrue(opens(root.findViewById(R.id.id_fitment_active), ActiveWebActivity.class).getStringExtra("url")
                .startsWith("https://app.decor-service.example/?type=4&livebroadcasttype=1&ts="));

        // A new pick on the stand-in shows after a pull down.
        JsonObject pick = new JsonObject();
        // A pick with recommendType 0, workRecommendType 0 and id 104 is added to the recommends
        // rows; the worker list grows from 3 to 4 only if the pull-down reload reads the rows
        // again.
        pick.addProperty("recommendType", 0);
        pick.addProperty("workRecommendType", 0);
        pick.addProperty("recommendId", 104);
        server.rows("recommends").add(pick);
        // A positive distance to pull is used for pull-to-refresh, against the negative ones below
        // that load the next page.
        pull(root.findViewById(R.id.id_smart_refresh), 600);
        waitFor("the new pick", () -> workers.getAdapter().getItemCount() == 4);
    }

    @Test
    public void searchFindsGoodsAndWorkersKeepsTheWordAndCollectsAWorker() throws Exception {
        // Eleven workers and eleven goods answer 水: each tab has a second page.
        for (int i = 0; i < 10; i++) {
            // Each pass copies worker row 0 and goods row 4 with fresh ids 200+i and 100+i, so the
            // copies match the same word as the rows they come from.
            JsonObject worker = server.rows("workers").get(0).deepCopy(), lamp = server.rows("goods").get(4).deepCopy();
            worker.addProperty("id", 200 + i);
            lamp.addProperty("id", 100 + i);
            server.rows("workers").add(worker);
            server.rows("goods").add(lamp);
        }
        // A signed-in user is needed because collecting a worker below must succeed; the visitor
        // case is tested in its own test.
        account("13800000001", "secret1");
        MainActivity main = logIn(launch(), "13800000001", "secret1");
        main.findViewById(R.id.id_layout_home).performClick();
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.id_search_tv).performClick();
        // Hot words come from the server, so the test waits until 地板 is among them.
        waitFor("hot words", () -> texts(root.findViewById(R.id.id_hot_content)).contains("地板"));
        // Before any search the no-history text is visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_no_history_tv).getVisibility());
        EditText box = root.findViewById(R.id.id_search_et);
        box.setText("水");
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, which starts
        // the search screen taken next.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        HomeSearchActivity search = started(HomeSearchActivity.class);
        View all = view(search.getSupportFragmentManager(), AllSearchFragment.class);
        RecyclerView goods = all.findViewById(R.id.id_product_recyclerview);
        // Row 0 of the goods list carries the more-workers link clicked below, and row 1 holds the
        // first good.
        waitFor("results", () -> goods.getAdapter().getItemCount() == 12 && texts(all).contains("王师傅"));
        // The tab labels are read in order from the parent of the 全部 tab, so index 2 is the 工人
        // tab.
        assertEquals(Arrays.asList("全部", "商品", "工人"), texts((View) search.findViewById(R.id.id_all_tv).getParent()));
        assertEquals(Arrays.asList("水晶吊灯", "￥1280.00"), texts(row(goods, 1)));
        row(goods, 0).findViewById(R.id.id_more_worker).performClick();
        idle();
        // The more-workers link switches the pager to item 2, the 工人 tab.
        assertEquals(2, ((ViewPager) search.findViewById(R.id.id_viewpager)).getCurrentItem());
        View workers = view(search.getSupportFragmentManager(), WorkerSearchFragment.class);
        RecyclerView list = workers.findViewById(R.id.id_worker_recyclerview);
        // The worker tab's first page holds ten workers; more() below brings in the eleventh.
        waitFor("the worker tab", () -> list.getAdapter().getItemCount() == 10);
        row(list, 0).findViewById(R.id.id_star_iv).performClick();
        // The collection is checked both by its toast and on the server: one userCollections row
        // of type 0 whose content is the worker id 101 as text.
        waitFor("the collection", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject collected = server.rows("userCollections").get(0);
        assertEquals(0, collected.get("type").getAsInt());
        assertEquals("101", collected.get("content").getAsString());
        // The star is matched by the drawable resource it was created from, so the row must show
        // ic_star_red once the collection is stored.
        waitFor("the red star", () -> shadowOf(((ImageView) row(list, 0).findViewById(R.id.id_star_iv)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_star_red);
        // Ten rows on page 1 plus one on page 2 give the eleven expected.
        more(list, workers.findViewById(R.id.id_smart_refresh), 11);

        // The 商品 tab is clicked by its label text.
        find(search.getWindow().getDecorView(), "商品").performClick();
        View products = view(search.getSupportFragmentManager(), ProductSearchFragment.class);
        RecyclerView grid = products.findViewById(R.id.id_product_recyclerview);
        waitFor("the goods tab", () -> grid.getAdapter().getItemCount() == 10);
        // The goods tab also pages from 10 to 11.
        more(grid, products.findViewById(R.id.id_smart_refresh), 11);

        // A new word searches again, each tab from its first page.
        EditText again = search.findViewById(R.id.id_search_et);
        again.setText("沙发");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After 沙发 both tabs reload from their first page: the worker list empties, the goods grid
        // holds the one sofa, and row 1 of the all tab shows it too.
        waitFor("new results", () -> list.getAdapter().getItemCount() == 0 && grid.getAdapter().getItemCount() == 1
                && texts(row(goods, 1)).equals(Arrays.asList("北欧布艺沙发", "￥3299.00")));

        // Back home the words are in the history, which can be cleared; a hot word searches too.
        search.finish();
        // The home search link is clicked again, so the history is read afresh after both
        // searches.
        root.findViewById(R.id.id_search_tv).performClick();
        TagFlowLayout history = root.findViewById(R.id.id_history_content);
        // The history lists the newer word first: 沙发, then 水.
        waitFor("the history", () -> history.getVisibility() == View.VISIBLE && texts(history).equals(Arrays.asList("沙发", "水")));
        root.findViewById(R.id.id_delete_history_iv).performClick();
        waitFor("no history", () -> root.findViewById(R.id.id_no_history_tv).getVisibility() == View.VISIBLE);
        // Clearing the history also removes every keywords row on the server, not only the shown
        // tags.
        assertEquals(0, server.rows("keywords").size());
        TagFlowLayout hot = root.findViewById(R.id.id_hot_content);
        // Child 1 of the hot words is 地板; clicking it opens the search screen with that word as
        // searchText.
        assertEquals("地板", opens(hot.getChildAt(1), HomeSearchActivity.class).getStringExtra("searchText"));
    }

    @Test
    public void myHouseFindsItsCasesAndTheDrawerFiltersThem() throws Exception {
        // No account is logged in, so this test runs as a visitor.
        MainActivity main = launch();
        // The fragment may sit under a tab fragment's child manager, which view() searches too.
        View house = view(main.getSupportFragmentManager(), SelfFitmentHouseFragment.class);
        // The keyboard types 110.: the field takes whole square metres only.
        ((EditText) house.findViewById(R.id.id_house_area)).onCreateInputConnection(new EditorInfo()).commitText("110.", 1);
        // Clicking the room text opens a dialog holding the wheels; idle lets it show before the
        // latest dialog is read.
        house.findViewById(R.id.id_room_tv).performClick();
        idle();
        // wheels collects WheelView instances in tree order, taken here as the four wheels from
        // left to right.
        List<View> wheels = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<View>());
        // Taps on rows below each wheel's middle (seven rows show) turn them to 3室 2厅 2卫; 阳台 stays at 全部.
        int[][] taps = {{3, 1}, {3}, {3}, {}};
        // Worked example for a wheel 700 px high: the middle is at 350 and each of the seven rows
        // is 100 px, so a 3-row tap lands at 650 (the bottom visible row) and a 1-row tap at 450.
        // Wheel 0 gets two taps, wheels 1 and 2 one each, and wheel 3 none.
        for (int i = 0; i < 4; i++) {
            for (int rows : taps[i]) {
                tap(wheels.get(i), wheels.get(i).getHeight() / 2f + rows * wheels.get(i).getHeight() / 7f);
            }
        }
        // The done button is found by position: the first child of the wheels' grandparent is
        // taken as the title bar, and its third child as done, so a change in that layout breaks
        // this lookup.
        TextView done = (TextView) ((ViewGroup) ((ViewGroup) wheels.get(0).getParent().getParent()).getChildAt(0)).getChildAt(2);
        done.performClick();
        // The first five texts are the area and the four room choices; the area reads 110 because
        // the trailing dot typed into the field was not kept.
        assertEquals(Arrays.asList("110", "3室", "2厅", "2卫", "全部"), texts(house).subList(0, 5));
        house.findViewById(R.id.id_case_btn).performClick();

        AllCaseActivity cases = started(AllCaseActivity.class);
        RecyclerView list = cases.findViewById(R.id.id_case_recyclerview);
        // Only one case comes back for the house chosen above.
        waitFor("the house's case", () -> list.getAdapter().getItemCount() == 1);
        // That row opens CaseDetailActivity for case id 1.
        assertEquals(1, opens(row(list, 0), CaseDetailActivity.class).getIntExtra("caseId", 0));

        // The drawer: all filters off, then living rooms.
        cases.findViewById(R.id.id_layout_top_right).performClick();
        // Reset comes before the choice, so only the function row clicked next applies when
        // confirm is pressed.
        cases.findViewById(R.id.id_reset_btn).performClick();
        RecyclerView functions = cases.findViewById(R.id.id_func_recyclerview);
        row(functions, 0).findViewById(R.id.id_item_filter).performClick();
        cases.findViewById(R.id.id_confirm_btn).performClick();
        // Two living-room cases come back, and the second is case 3.
        waitFor("the living rooms", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(3, opens(row(list, 1), CaseDetailActivity.class).getIntExtra("caseId", 0));
        View empty = cases.findViewById(R.id.id_default_empty_layout);
        // The empty layout stays hidden while the list has rows.
        assertEquals(View.GONE, empty.getVisibility());

        // Living rooms in the northern style: none.
        row((RecyclerView) cases.findViewById(R.id.id_style_recyclerview), 1).findViewById(R.id.id_item_filter).performClick();
        // The style row adds to the living-room choice already made, so confirm asks for both, and
        // no case has them.
        cases.findViewById(R.id.id_confirm_btn).performClick();
        waitFor("no case", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("暂无案例"));
        // The list is emptied too, not left holding the two living rooms.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void findCaseTabOpensTheStylesCasesWhichPageInOnScroll() throws Exception {
        // Twelve copies of case row 0, with ids 10 to 21, give the chosen style more than one page
        // of cases.
        for (int i = 0; i < 12; i++) {
            JsonObject more = server.rows("cases").get(0).deepCopy();
            more.addProperty("id", 10 + i);
            server.rows("cases").add(more);
        }
        MainActivity main = launch();
        main.findViewById(R.id.id_find_case).performClick();
        View find = view(main.getSupportFragmentManager(), SelfFitmentCaseFragment.class);
        RadioButton modern = find.findViewById(R.id.id_style_first);
        // The labels come from the server, so the test waits for the first radio button's text
        // before reading the rest.
        waitFor("the labels", () -> "现代简约".equals(modern.getText().toString()));
        // The twelve labels are read in tree order: four styles, then four rooms, then four more.
        assertEquals(Arrays.asList("现代简约", "北欧", "新中式", "美式", "客厅", "卧室", "厨房", "卫生间", "半包", "全包", "清包", "整装"),
                texts(find).subList(0, 12));
        modern.performClick();
        find.findViewById(R.id.id_case_btn).performClick();

        AllCaseActivity cases = started(AllCaseActivity.class);
        RecyclerView list = cases.findViewById(R.id.id_case_recyclerview);
        // The first page holds ten cases; the next page brings the total to 14.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        // Waiting until the list can scroll down ensures its rows overflow the screen, so the
        // scroll below reaches an end where a pull up loads more.
        waitFor("the pictures", () -> list.canScrollVertically(1));
        list.scrollBy(0, 10000);
        // The negative distance drags upward at the end of the list.
        pull(cases.findViewById(R.id.id_smart_refresh), -600);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aCaseShowsItsDetailsPicturesAnd3DAndIsDiscussedOrShared() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_case_more).performClick();
        AllCaseActivity all = started(AllCaseActivity.class);
        RecyclerView cases = all.findViewById(R.id.id_case_recyclerview);
        // Four cases are listed before row 0 is opened.
        waitFor("the cases", () -> cases.getAdapter().getItemCount() == 4);
        row(cases, 0).performClick();

        CaseDetailActivity detail = started(CaseDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        RecyclerView groups = detail.findViewById(R.id.id_case_recyclerview);
        // The detail is ready once its title text and three group items are present.
        waitFor("the case", () -> texts(root).contains("现代简约三居室") && groups.getAdapter().getItemCount() == 3);
        // The contact button is looked up now and clicked at the end, after other screens have
        // been opened on top.
        View contact = detail.findViewById(R.id.id_contact_iv);
        assertTrue(texts(root).containsAll(Arrays.asList("13900000105", "110.00m²", "现代简约", "全包", "18元/m²", "开放式客餐厅，采光充足。")));
        // The 客厅 group shows its name, a picture count of 2 and its note; the 主卧 row has no count
        // among its texts.
        assertEquals(Arrays.asList("客厅", "2", "浅色墙面配木地板"), texts(row(groups, 1)));
        assertEquals(Arrays.asList("主卧", "整墙衣柜"), texts(row(groups, 2)));

        // The living room's two pictures; looking at them asks a visitor to log in.
        row(groups, 1).findViewById(R.id.id_case_photo).performClick();
        // The photo screen starts at the first of two pictures, and the visitor is then sent on to
        // LoginActivity with a toast asking for a login.
        CasePhotoActivity photos = started(CasePhotoActivity.class);
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.id_num_status)).getText().toString());
        started(LoginActivity.class);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // The first top icon opens the effect screen, whose web view was told to load the case's
        // VR address.
        detail.findViewById(R.id.id_top_first_iv).performClick();
        ShowEffectActivity effect = started(ShowEffectActivity.class);
        assertEquals("https://vr.example/case-1", loaded(effect.findViewById(R.id.id_web_view)));

        Intent chat = opens(contact, ChatActivity.class);
        // The chat name is worker followed by the contact phone, the title is the phone itself,
        // and type is 1.
        assertEquals("worker13900000105", chat.getStringExtra("name"));
        assertEquals("13900000105", chat.getStringExtra("title"));
        assertEquals(1, chat.getIntExtra("type", 0));

        detail.findViewById(R.id.id_top_right_iv).performClick();
        // The share panel is a popup window, read as the application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first share item hands over text holding the case address with id 1, type 1 and a ts
        // value.
        assertTrue(shared(row((RecyclerView) popup.findViewById(R.id.id_share_recyclerview), 0))
                .contains("https://server.example/?id=1&type=1&ts="));
    }

    /** A visitor back from the login a case's pictures asked for can look on, not asked again. */
    @Test
    public void aVisitorBackFromLoginTurnsACasesPictures() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_case_more).performClick();
        RecyclerView cases = started(AllCaseActivity.class).findViewById(R.id.id_case_recyclerview);
        waitFor("the cases", () -> cases.getAdapter().getItemCount() == 4);
        row(cases, 0).performClick();
        RecyclerView groups = started(CaseDetailActivity.class).findViewById(R.id.id_case_recyclerview);
        waitFor("the case", () -> groups.getAdapter().getItemCount() == 3);
        row(groups, 1).findViewById(R.id.id_case_photo).performClick();
        CasePhotoActivity photos = started(CasePhotoActivity.class);
        // Pressing back on the login screen leaves the photo screen on top.
        started(LoginActivity.class).onBackPressed();
        WalletTest.back(photos);
        ((ViewPager) photos.findViewById(R.id.id_photo_viewpager)).setCurrentItem(1);
        WalletTest.settle();
        // After the swipe to the second page, the counter reads 2/2.
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.id_num_status)).getText().toString());
        // A null next started activity means the swipe opened no screen, so the login is not asked
        // for again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void workersByCareerPageInAndAWorkerShowsDetailsPricesAndCases() throws Exception {
        // Eleven copies of worker row 0, named 水电工0 to 水电工10, fill more than one page of that
        // career.
        for (int i = 0; i < 11; i++) {
            JsonObject more = server.rows("workers").get(0).deepCopy();
            more.addProperty("id", 200 + i);
            more.addProperty("username", "水电工" + i);
            server.rows("workers").add(more);
        }
        MainActivity main = launch();
        main.findViewById(R.id.id_worker_more).performClick();
        AllWorkerActivity careers = started(AllWorkerActivity.class);
        RecyclerView list = careers.findViewById(R.id.id_worker_recyclerview);
        // There are seven careers, and row 4 is 设计师; the first worker in its nested list is user
        // 105 in career 5.
        waitFor("the careers", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("设计师", texts(row(list, 4)).get(0));
        RecyclerView designers = row(list, 4).findViewById(R.id.id_career_worker_recyclerview);
        Intent designer = opens(row(designers, 0), WorkerDetailActivity.class);
        assertEquals(105, designer.getIntExtra("userId", 0));
        assertEquals(5, designer.getIntExtra("careerId", 0));

        // Row 0's more link opens the list for that career, titled 水电工.
        row(list, 0).findViewById(R.id.id_more_tv).performClick();
        WorkerListActivity electricians = started(WorkerListActivity.class);
        RecyclerView workers = electricians.findViewById(R.id.id_list_recyclerview);
        // Page 1 holds ten workers, and page 2 brings the total to twelve.
        waitFor("page 1", () -> workers.getAdapter().getItemCount() == 10);
        assertEquals("水电工", ((TextView) electricians.findViewById(R.id.id_title_tv)).getText().toString());
        waitFor("the pictures", () -> workers.canScrollVertically(1));
        // A very large scroll simply stops at the list's end.
        workers.scrollBy(0, 100000);
        pull(electricians.findViewById(R.id.id_smart_refresh), -600);
        waitFor("page 2", () -> workers.getAdapter().getItemCount() == 12);

        // The designers list found earlier is clicked again to open the designer's detail screen.
        row(designers, 0).performClick();
        WorkerDetailActivity detail = started(WorkerDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        RecyclerView cases = detail.findViewById(R.id.id_project_recyclerview);
        // Name, price range and four project items are joined in one condition, so the checks
        // below wait for all three.
        waitFor("the designer", () -> texts(root).contains("陈静") && texts(root).contains("接单价格范围: 50-120元/m²")
                && cases.getAdapter().getItemCount() == 4);
        View contact = detail.findViewById(R.id.id_contact_iv);
        // Row 0 of the projects list holds the whole profile block, down to the 我的项目 heading.
        assertEquals(Arrays.asList("收藏", "陈静", "陈设计", "杭州市 · 设计师 · 6年", "接单价格范围: 50-120元/m²",
                "联系", "注重收纳与采光。       ”", "我的项目"), texts(row(cases, 0)));
        assertEquals(Arrays.asList("北欧风两居"), texts(row(cases, 2)));
        // Row 2 shows the one case 北欧风两居 and opens the detail for case 2.
        assertEquals(2, opens(row(cases, 2), CaseDetailActivity.class).getIntExtra("caseId", 0));
        Intent chat = opens(contact, ChatActivity.class);
        assertEquals("worker13900000105", chat.getStringExtra("name"));
        // Here the chat title is the worker's display name, while the case screen used the phone.
        assertEquals("陈设计", chat.getStringExtra("title"));
    }

    @Test
    public void finishedHousesShowRefreshAndSayWhenThereAreNoMore() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_photo_more_tv).performClick();
        CompliteHouseListActivity houses = started(CompliteHouseListActivity.class);
        // The refreshable view inside the PullToRefreshListView is the ListView whose adapter is
        // counted.
        ListView list = (ListView) ((PullToRefreshListView) houses.findViewById(R.id.id_pull_to_refresh_listview)).getRefreshableView();
        waitFor("the houses", () -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).containsAll(Arrays.asList("杭州市西湖区文一路", "3室2厅 120㎡")));
        // Ten copies with ids 504 to 513 are added after the first load, so the screen shows them
        // only after the pull below.
        for (int i = 0; i < 10; i++) {
            JsonObject more = server.rows("endProducts").get(0).deepCopy();
            more.addProperty("id", 504 + i);
            server.rows("endProducts").add(more);
        }
        View gallery = houses.findViewById(R.id.id_pull_to_refresh_listview);
        pull(gallery, 600);
        // After the refresh, only the first page of ten is listed.
        waitFor("the new houses, page 1", () -> list.getAdapter().getCount() == 10);
        // Worked run: on the first pass the list is scrolled until row 9, the tenth, is the last
        // visible and nothing is below, and the pull up loads three more. On the second pass row
        // 12 is last, and the pull up finds no more.
        for (int rows : new int[] {10, 13}) {
            // Each pass waits for the earlier pull's translation to return to zero, so the new
            // drag starts from rest.
            waitFor("the end of the pull", () -> list.getTranslationY() == 0);
            waitFor("the end of the list", () -> {
                // The scroll is repeated inside the condition because rows may still be laying out
                // after each step.
                list.scrollListBy(10000);
                return list.getLastVisiblePosition() == rows - 1 && !list.canScrollVertically(1);
            });
            pull(gallery, -600);
        }
        // The toast from the second pull up, with the count still at 13, shows that an empty page
        // adds no rows.
        waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void aVisitorCollectingAWorkerIsSentToLogIn() throws Exception {
        MainActivity main = launch();
        // The visitor opens search straight from the main activity without logging in.
        main.findViewById(R.id.id_search_tv).performClick();
        EditText box = main.findViewById(R.id.id_search_et);
        box.setText("王");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeSearchActivity search = started(HomeSearchActivity.class);
        RecyclerView workers = view(search.getSupportFragmentManager(), AllSearchFragment.class).findViewById(R.id.id_worker_recyclerview);
        // Only one worker matches 王 on the all tab.
        waitFor("the worker", () -> workers.getAdapter().getItemCount() == 1);
        row(workers, 0).findViewById(R.id.id_star_iv).performClick();
        started(LoginActivity.class);
        // No userCollections row is written for a visitor.
        assertEquals(0, server.rows("userCollections").size());
    }

    @Test
    public void withoutTheServerTheHomeTabSaysTheNetworkFailed() throws Exception {
        MainActivity main = launch();
        RecyclerView workers = main.findViewById(R.id.id_worker_recyclerview);
        waitFor("home data", () -> workers.getAdapter().getItemCount() == 3);
        // Stopping the server after the first load makes the next refresh fail.
        server.stop();
        pull(main.findViewById(R.id.id_smart_refresh), 600);
        waitFor("the message", () -> "网络异常，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh keeps the three workers from the earlier load.
        assertEquals(3, workers.getAdapter().getItemCount());
    }

    /** The view of the first fragment of a class, among the fragments and their children. */
    static View view(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // A fragment of the class gives its own view, and any other is searched through its
            // child manager; a match whose view is null does not end the search, so the next
            // fragment is tried.
            View view = type.isInstance(fragment) ? fragment.getView() : view(fragment.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        // Null when no fragment of the class, at any depth, has a view.
        return null;
    }

    /** Scrolls a list to its end and pulls up: the next page comes in, to this many rows. */
    static void more(RecyclerView list, View refresh, int rows) {
        waitFor("the pictures", () -> list.canScrollVertically(1));
        // The large scroll stops at the list's end, and the pull up from there asks for the next
        // page.
        list.scrollBy(0, 100000);
        pull(refresh, -600);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == rows);
    }

    /** The picker wheels in a view tree, left to right. */
    static List<View> wheels(View view, List<View> out) {
        // Each view is checked before its children, so the list comes out in pre-order tree order.
        if (view instanceof WheelView) {
            out.add(view);
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static void tap(View view, float y) {
        // Both events share the down time t, and the up event is stamped 50 ms later at the same
        // point: the view's horizontal middle and the given y.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    /** The row at a position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition may not lay out the row at once, so the scroll and the check repeat
        // inside waitFor until a view holder exists.
        waitFor("row " + position, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is looked up again here because the condition only reports whether it exists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page of the home banner at a position, brought into sight. */
    static View banner(View home, int position) {
        // The ViewPager is taken as the first child of the banner layout.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.id_banner)).getChildAt(0);
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > position);
        // Jumping without smooth scroll, then idling, lets the pager lay out the page before its
        // children are checked.
        banner.setCurrentItem(position, false);
        idle();
        // Worked example: with pages 360 px wide, item 1 scrolls the pager to 360, and the child
        // whose left is 360 is the page in view.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                return banner.getChildAt(i);
            }
        }
        // Null if no child lines up with the scroll position.
        return null;
    }

    /** Clicks a view and returns the intent of the screen it opens, which must be of that class. */
    static Intent opens(View view, Class<?> type) {
        return after(view::performClick, type);
    }

    /** Does something and returns the intent of the screen it opens, which must be of that class. */
    static Intent after(Runnable action, Class<?> type) {
        // Draining the activities already started means the read below returns only what this
        // action starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        action.run();
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class name is compared with the intent's component; with a null type the check
        // passes for an intent without a component, or for no intent at all.
        assertEquals(type == null ? null : type.getName(), intent == null || intent.getComponent() == null ? null
                : intent.getComponent().getClassName());
        return intent;
    }

    /** The address a web view (the phone's own or X5's, which wraps one) was last told to load. */
    static String loaded(View web) {
        // A platform WebView is used as it is; otherwise the SDK web view's wrapped view is read,
        // and its shadow reports the last URL given to it to load.
        return shadowOf((WebView) (web instanceof WebView ? web : ((com.tencent.smtt.sdk.WebView) web).getView())).getLastLoadedUrl();
    }

    /** Clicks a view and returns the text it hands to the phone's share chooser. */
    static String shared(View view) {
        // Passing null requires the started intent to have no component, as a chooser has; the
        // action check then confirms it is a chooser.
        Intent chooser = opens(view, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text sits on the inner intent carried in EXTRA_INTENT, not on the chooser itself.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
