/*
 * Tests collecting and uncollecting workers, cases, case and product pictures, products and
 * finished houses on the screens where they are shown, then the My Collections list, its paging
 * and its deletes. Each collect action is checked against the `userCollections` rows on the shared
 * `server` object, where type 0 is a worker, 1 a case or house, 2 a product and 3 a picture; the
 * content is the item's id or the picture's full URL. The shared static helpers (`toggle`, `row`,
 * `icon`, `drawn`, `swipeLeft`, `longPress`, `page`, `collected`) are package-visible and build on
 * ShopTest and WalletTest helpers. Everything asynchronous is awaited by polling `waitFor`, and
 * seeded rows are added to `server` directly before the screens load them.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garmevan.hsluser.activity.CaseDetailActivity;
import com.garmevan.hsluser.activity.CasePhotoActivity;
import com.garmevan.hsluser.activity.CompliteHouseListActivity;
import com.garmevan.hsluser.activity.HomeSearchActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.StarActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Supplier;

/** Collections: collecting and uncollecting where things are shown, and my collections. */
public class CollectTest extends AppTest {
    /**
     * Logs in with the same account as ShopTest.
     */
    static final String PHONE = ShopTest.PHONE, PASSWORD = ShopTest.PASSWORD;

    /**
     * Adds a second picture to the first image group of the fourth case, so the photo pager has a
     * page 1 to move to.
     */
    @Test
    public void aWorkerHisCaseAndItsPictureAreCollectedAndUncollected() throws Exception {
        ((JsonObject) server.rows("cases").get(3).getAsJsonArray("images").get(0)).getAsJsonArray("userCaseImageDetailsList")
                .add(JsonParser.parseString("{\"imageUrl\": \"/img/case-4-b.png\"}"));
        WorkerDetailActivity worker = openWorkerLoggedIn();
        RecyclerView cases = worker.findViewById(R.id.id_project_recyclerview);
        // The worker has two cases; the name shows once the detail request is done.
        waitFor("worker", () -> cases.getAdapter().getItemCount() == 2 && texts(worker.getWindow().getDecorView()).contains("张伟"));
        // The worker is collected as type 0 with id 103; the star is red while collected and black
        // when not.
        toggle(() -> worker.findViewById(R.id.id_star_iv), "0", "103", R.drawable.ic_star_red, R.drawable.ic_star_black);

        // Case row 1 is the case with id 4, collected below as type 1.
        row(cases, 1).performClick();
        CaseDetailActivity detail = started(CaseDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.id_case_recyclerview);
        waitFor("case", () -> groups.getAdapter().getItemCount() == 2 && texts(detail.getWindow().getDecorView()).contains("小户型厨房改造"));
        toggle(() -> detail.findViewById(R.id.id_top_second_iv), "1", "4", R.drawable.ic_star_red, R.drawable.ic_star_gray);

        // Opens the photo of the second image group, which holds the two pictures.
        row(groups, 1).findViewById(R.id.id_case_photo).performClick();
        CasePhotoActivity photo = started(CasePhotoActivity.class);
        // On the second picture the screen pauses (the share sheet) and comes back.
        ((ViewPager) photo.findViewById(R.id.id_photo_viewpager)).setCurrentItem(1);
        WalletTest.back(photo);
        // A case picture is collected as type 3 with its absolute URL, the server URL followed by
        // the image path.
        toggle(() -> photo.findViewById(R.id.id_top_second_iv), "3", server.url() + "/img/case-4-b.png", R.drawable.ic_star_red, R.drawable.ic_star_gray);
    }

    @Test
    public void aProductAndItsPictureAreCollectedAndUncollected() throws Exception {
        account(PHONE, PASSWORD);
        ProductDetailActivity detail = ShopTest.openProduct(this, logIn(launch(), PHONE, PASSWORD), "仿古瓷砖 800x800");
        // The "1/3" page indicator shows once the product's pictures have loaded.
        waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("1/3"));
        // The product is collected as type 2 with id 1.
        toggle(() -> detail.findViewById(R.id.id_top_second_iv), "2", "1", R.drawable.ic_star_red, R.drawable.ic_star_gray);

        page((ViewPager) detail.findViewById(R.id.id_photo_viewpager)).performClick();
        ZoomImageActivity zoom = started(ZoomImageActivity.class);
        // Reads the zoom screen's `loggedIn` field through ShopTest until it is true, so the
        // long-press menu offers collecting rather than a login.
        waitFor("login check", () -> ShopTest.field(zoom, "loggedIn"));
        SubsamplingScaleImageView picture = page((ViewPager) zoom.findViewById(R.id.id_viewpager)).findViewById(R.id.id_zoom_imageview);
        // The screen draws the picture, which loads its tiles, until it is ready for touches.
        waitFor("picture", () -> drawn(picture) && picture.isReady());
        // The long-press menu reuses the take-photo text view as its collect entry.
        TextView collect = longPress(picture).findViewById(R.id.id_take_photo_tv);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        waitFor("collected", () -> server.rows("userCollections").size() == 1);
        // The zoomed picture is stored as type 3 with its full URL.
        assertEquals(Arrays.asList("3", server.url() + "/img/goods-1.png"), Arrays.asList(server.rows("userCollections").get(0).get("type").getAsString(),
                server.rows("userCollections").get(0).get("content").getAsString()));
        TextView uncollect = longPress(picture).findViewById(R.id.id_take_photo_tv);
        assertEquals("取消收藏", uncollect.getText().toString());
        uncollect.performClick();
        // After uncollecting, the zoom screen still shows its pager with both pages.
        waitFor("uncollected", () -> server.rows("userCollections").isEmpty() && zoom.findViewById(R.id.id_viewpager) != null
                && ((ViewPager) zoom.findViewById(R.id.id_viewpager)).getAdapter().getCount() == 2);
    }

    @Test
    public void aFinishedHouseAndAWorkerFoundBySearchAreCollectedAndUncollected() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        main.findViewById(R.id.id_layout_home).performClick();
        main.findViewById(R.id.id_photo_more_tv).performClick();
        CompliteHouseListActivity houses = started(CompliteHouseListActivity.class);
        // The star button exists only once a house row has been loaded.
        waitFor("houses", () -> houses.findViewById(R.id.id_star_btn) != null);
        TextView star = houses.findViewById(R.id.id_star_btn);
        star.performClick();
        waitFor("collected", () -> server.rows("userCollections").size() == 1);
        // House 501 is collected as type 1, and the button's text changes to the collected label.
        assertEquals(Arrays.asList("1", "501", "已收藏"), Arrays.asList(server.rows("userCollections").get(0).get("type").getAsString(),
                server.rows("userCollections").get(0).get("content").getAsString(), star.getText().toString()));
        star.performClick();
        waitFor("uncollected", () -> server.rows("userCollections").isEmpty());
        assertEquals("收藏", star.getText().toString());

        main.findViewById(R.id.id_search_tv).performClick();
        EditText box = main.findViewById(R.id.id_search_et);
        box.setText("王");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeSearchActivity search = started(HomeSearchActivity.class);
        // The first fragment of the search screen is the tab with all results.
        View all = search.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("results", () -> ShopTest.find(all, "王师傅") != null);
        // The supplier looks the row up again on each call, because result rows can be rebound
        // between polls.
        toggle(() -> ShopTest.row(all, "王师傅", R.id.id_star_iv).findViewById(R.id.id_star_iv), "0", "101", R.drawable.ic_star_red, R.drawable.ic_star_black);
    }

    @Test
    public void aVisitorIsSentToLogInAndCollectsNothing() throws Exception {
        // Launched without logging in, so the user is a visitor.
        MainActivity main = launch();
        main.findViewById(R.id.id_layout_mine).performClick();
        waitFor("menu", () -> ShopTest.find(main.findViewById(R.id.id_layout_mine).getRootView(), "我的收藏") != null);
        // Opening My Collections as a visitor leads to the login screen.
        ShopTest.tap(main, "我的收藏");
        started(LoginActivity.class);

        ProductDetailActivity detail = ShopTest.openProduct(this, main, "仿古瓷砖 800x800");
        waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("1/3"));
        detail.findViewById(R.id.id_top_second_iv).performClick();
        started(LoginActivity.class);
        assertEquals("用户未登录，请重新登录!", ShadowToast.getTextOfLatestToast());
        // The star stays gray and no row is stored.
        assertEquals(R.drawable.ic_star_gray, icon(detail.findViewById(R.id.id_top_second_iv)));
        assertTrue(server.rows("userCollections").isEmpty());
    }

    @Test
    public void anUncollectThatCannotReachTheServerSaysSoAndLetsTheStarBeTappedAgain() throws Exception {
        WorkerDetailActivity worker = openWorkerLoggedIn();
        View star = worker.findViewById(R.id.id_star_iv);
        waitFor("worker", () -> texts(worker.getWindow().getDecorView()).contains("张伟"));
        star.performClick();
        waitFor("collected", () -> icon(star) == R.drawable.ic_star_red);
        // Stopping the server after the collect makes the uncollect request fail.
        server.stop();
        star.performClick();
        waitFor("the failure told", () -> "网络异常，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves the star enabled, so it can be tapped again.
        assertTrue(star.isEnabled());
    }

    @Test
    public void myCollectionsListEachKindPageInAndLetThemGo() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        // Seeds one case, one worker, one product and twelve pictures, 15 rows in all.
        collected(1, "1");
        collected(0, "101");
        collected(2, "2");
        for (int i = 1; i <= 12; i++) collected(3, server.url() + "/img/photo-" + i + ".png");
        waitFor("me", () -> texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("用户8000", "我的收藏")));
        ShopTest.tap(main, "我的收藏");
        StarActivity star = started(StarActivity.class);
        View cases = star.findViewById(R.id.id_house_recyclerview);
        // The empty-state hint lives two levels above the list, so its absence proves the list is
        // filled.
        waitFor("cases", () -> texts(cases).contains("现代简约三居室") && !texts((View) cases.getParent().getParent()).contains("快去逛逛吧~"));

        ShopTest.tap(star, "工人");
        RecyclerView workers = star.findViewById(R.id.id_worker_recyclerview);
        waitFor("workers", () -> texts(workers).contains("王师傅"));
        swipeLeft(workers, ShopTest.find(workers, "王师傅"));
        ShopTest.tap(workers, "删除");
        // Deleting the worker leaves 14 rows.
        waitFor("worker let go", () -> !texts(workers).contains("王师傅") && server.rows("userCollections").size() == 14);

        ShopTest.tap(star, "商品");
        View goods = star.findViewById(R.id.id_product_recyclerview);
        waitFor("goods", () -> texts(goods).contains("橡木实木地板"));
        ShopTest.tap(goods, "橡木实木地板");
        ProductDetailActivity detail = started(ProductDetailActivity.class);
        waitFor("collected", () -> icon(detail.findViewById(R.id.id_top_second_iv)) == R.drawable.ic_star_red);
        detail.findViewById(R.id.id_top_second_iv).performClick();
        // Uncollecting from the product page leaves 13.
        waitFor("uncollected", () -> server.rows("userCollections").size() == 13);
        detail.finish();
        // Brings the collections screen back to the front after the product page finishes, so it
        // reloads its list.
        returns(detail, star);
        waitFor("goods let go", () -> texts((View) goods.getParent().getParent()).contains("暂无收藏") && !texts(goods).contains("橡木实木地板"));

        ShopTest.tap(star, "图片");
        RecyclerView photos = star.findViewById(R.id.id_photo_recyclerview);
        // The first page shows ten of the twelve pictures.
        waitFor("page 1", () -> photos.getAdapter().getItemCount() == 10);
        // Scrolls to the bottom; the upward pull of 600 pixels then loads the second page.
        photos.scrollBy(0, 10000);
        pull((View) photos.getParent(), -600);
        waitFor("page 2", () -> photos.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aWorkerLetGoAfterTheSecondPageLeavesNoWorkerTwice() throws Exception {
        // Five copies of the first worker with new ids and names, so the collected workers fill a
        // second page.
        for (int i = 1; i <= 5; i++) {
            JsonObject more = server.rows("workers").get(0).deepCopy();
            more.addProperty("id", 200 + i);
            more.addProperty("username", "李师傅" + i);
            more.addProperty("realName", "李" + i);
            server.rows("workers").add(more);
        }
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        // Every worker row is collected, which makes twelve rows, since page 2 ends at twelve
        // items.
        for (JsonObject worker : server.rows("workers")) collected(0, worker.get("id").getAsString());
        waitFor("me", () -> texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("用户8000", "我的收藏")));
        ShopTest.tap(main, "我的收藏");
        StarActivity star = started(StarActivity.class);
        ShopTest.tap(star, "工人");
        RecyclerView workers = star.findViewById(R.id.id_worker_recyclerview);
        waitFor("page 1", () -> workers.getAdapter().getItemCount() == 10);
        workers.scrollBy(0, 10000);
        pull((View) workers.getParent(), -600);
        waitFor("page 2", () -> workers.getAdapter().getItemCount() == 12);

        // Rows grow as their pictures arrive, so the last one is found again until its menu is open.
        SwipeMenuLayout[] last = new SwipeMenuLayout[1];
        waitFor("menu open", () -> {
            // Position 11 is the last row of the second page.
            SwipeMenuLayout row = (SwipeMenuLayout) row(workers, 11);
            if (row != last[0]) {
                last[0] = row;
                row.smoothOpenRightMenu();
            }
            return drawn(workers) && row.isMenuOpen();
        });
        ShopTest.tap(last[0], "删除");
        // Deleting it leaves eleven collected workers.
        waitFor("worker let go", () -> server.rows("userCollections").size() == 11);
        // The list starts again from page 1: ten of the eleven, none of them twice.
        waitFor("page 1 again", () -> workers.getAdapter().getItemCount() == 10);
    }

    /** Logged in, the third worker of the home tab opened. */
    private WorkerDetailActivity openWorkerLoggedIn() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        main.findViewById(R.id.id_layout_home).performClick();
        // The worker list is looked up through the main activity, once the home tab is shown.
        RecyclerView workers = main.findViewById(R.id.id_worker_recyclerview);
        // The home tab lists three workers; the third one, at position 2, is opened.
        waitFor("workers", () -> workers.getAdapter().getItemCount() == 3);
        row(workers, 2).performClick();
        WorkerDetailActivity worker = started(WorkerDetailActivity.class);
        return worker;
    }

    /** Draws the view as the screen does each frame, which moves its animations on; true. */
    static boolean drawn(View view) {
        // Draws into a bitmap the size of the view, and the result is thrown away.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Swipes the row that holds the view to the left, as a finger does: its menu opens. */
    static void swipeLeft(RecyclerView list, View inRow) {
        View v = inRow;
        while (!(v instanceof SwipeMenuLayout)) v = (View) v.getParent();
        SwipeMenuLayout row = (SwipeMenuLayout) v;
        row.smoothOpenRightMenu();
        // The menu animation only advances while the list is drawn, so every poll draws it.
        waitFor("menu open", () -> drawn(list) && row.isMenuOpen());
    }

    /** What the user collected before: a row of the stand-in. */
    static void collected(int type, String content) {
        JsonObject c = new JsonObject();
        // Ids count up from the current number of rows.
        c.addProperty("id", server.rows("userCollections").size() + 1);
        // The row belongs to the first user, the logged-in account.
        c.addProperty("userId", server.rows("users").get(0).get("id").getAsInt());
        c.addProperty("type", type);
        c.addProperty("content", content);
        server.rows("userCollections").add(c);
    }

    /** Holds a finger on the view until it answers with a popup menu; the menu. */
    static View longPress(View view) {
        // The popup seen before the press, so the wait can tell when a new one appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the view's centre and stays there until the menu shows.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        waitFor("menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        // Lifts the finger with the same down time, which ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // The content of the popup that the press opened, taken from ShopTest.
        return ShopTest.popup();
    }

    /** The page a pager shows. */
    static View page(ViewPager pager) {
        // Waits until the pager has created at least one page.
        waitFor("page", () -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The visible page is the child whose left edge equals the pager's scroll offset; with
            // pages 1080 wide and scrollX 1080, that is the page whose left is 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page in sight");
    }

    /**
     * Taps a collect button twice: the stand-in holds the collection of this type and content,
     * then no longer; the button shows each state.
     */
    static void toggle(Supplier<View> button, String type, String content, int collected, int uncollected) {
        button.get().performClick();
        // Polls until a row exists and the icon has changed, since both follow the asynchronous
        // request.
        waitFor("collected", () -> !server.rows("userCollections").isEmpty() && icon(button.get()) == collected);
        // The first row is checked, so the collection must be empty before the first tap.
        JsonObject row = server.rows("userCollections").get(0);
        assertEquals(Arrays.asList(type, content), Arrays.asList(row.get("type").getAsString(), row.get("content").getAsString()));
        // The success toast follows the collect.
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        button.get().performClick();
        waitFor("uncollected", () -> server.rows("userCollections").isEmpty() && icon(button.get()) == uncollected);
    }

    /** The row at a position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            // Scrolls on every poll until the position is laid out and has a holder.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(View image) {
        // Reads from Robolectric's drawable shadow the resource id the drawable was created from,
        // which the tests compare with R.drawable ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
