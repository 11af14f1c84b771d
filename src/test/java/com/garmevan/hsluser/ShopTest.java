/*
 * Robolectric tests that drive the app's shop flows end to end against a test server whose tables
 * the tests seed and inspect through `server.rows`. The flows covered are the shop tab,
 * categories, search history, product detail and its kind picker, the merchant shop, buy now, and
 * cart editing and checkout. Each test launches `MainActivity`, taps views found by the text they
 * show, waits with `waitFor` for loads that finish later, and asserts on screen texts, toasts,
 * started intents and server rows. The static helpers seed rows (`cartItem`, `address`) and find
 * or tap views (`row`, `tap`, `popup`, `shown`). Both seeding helpers read the first user row, so
 * `account` must run before them.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garmevan.hsluser.activity.ConfirmSignActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MarketActivity;
import com.garmevan.hsluser.activity.MarketApartActivity;
import com.garmevan.hsluser.activity.MarketSearchActivity;
import com.garmevan.hsluser.activity.MerchantsShopActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.SelectAddressActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.activity.ShopCarActivity;
import com.garmevan.hsluser.productdialog.ProductPopup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop: browsing, a product, buying at once and the cart. */
public class ShopTest extends AppTest {
    @Test
    public void shopTabShowsItsBlocksAndACategoryTileLeadsToGoods() throws Exception {
        MainActivity main = launch();
        // Switches to the shop tab; its views may not exist yet, so the waits below test for null
        // before reading them.
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop blocks", () -> main.findViewById(R.id.id_shop_layout) != null && texts(main.findViewById(R.id.id_shop_layout))
                .containsAll(Arrays.asList("品牌瓷砖", "灯饰专区", "地板限时优惠", "仿古瓷砖 800x800", "实木双人床")));

        // Frames now come as the clock moves, as on a phone: the market's lists lay out again on
        // every frame (its scroll listener sets texts), which vsync on demand would run without end.
        ShadowChoreographer.setPaused(true);
        // The third category tile opens the market screen with its category list.
        main.findViewById(R.id.id_shop_type_3).performClick();
        MarketActivity market = started(MarketActivity.class);
        waitFor("categories", () -> texts(market.findViewById(R.id.id_main_listview)).containsAll(Arrays.asList("吊灯", "台灯")));
        tap(market, "吊灯");
        MarketApartActivity apart = started(MarketApartActivity.class);
        waitFor("goods", () -> texts(apart.getWindow().getDecorView()).contains("水晶吊灯"));
        // The empty-result placeholder must not be visible once goods have loaded.
        assertFalse(onScreen(apart.getWindow().getDecorView()).contains("换个姿势再来一次~"));
        assertTrue(texts(apart.findViewById(R.id.id_tab_layout)).containsAll(Arrays.asList("全部", "水晶灯", "简约吊灯")));
        tap(apart, "水晶吊灯");
        // The detail screen receives the tapped goods' id; the default of 0 makes a missing extra
        // fail the assertion.
        assertEquals(5, started(ProductDetailActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void theShopTabStandsWithFewerThanThreeCooperationImages() throws Exception {
        server.rows("scrollImages").removeIf(image -> image.get("id").getAsInt() == 7); // 灯饰专区, the third cooperation image
        // The image is removed before launch, so the shop tab's first load already sees only two
        // cooperation images and must still show the other blocks.
        MainActivity main = launch();
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop blocks", () -> main.findViewById(R.id.id_shop_layout) != null && texts(main.findViewById(R.id.id_shop_layout))
                .containsAll(Arrays.asList("地板限时优惠", "仿古瓷砖 800x800")));
    }

    @Test
    public void goodsShownAfterARefreshThatFailedStillOpen() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop tab", () -> main.findViewById(R.id.id_shop_type_3) != null);
        ShadowChoreographer.setPaused(true); // for the market, as above
        main.findViewById(R.id.id_shop_type_3).performClick();
        tap(started(MarketActivity.class), "吊灯");
        MarketApartActivity apart = started(MarketApartActivity.class);
        waitFor("goods", () -> texts(apart.getWindow().getDecorView()).contains("水晶吊灯"));
        ViewPager pages = apart.findViewById(R.id.id_market_vp);
        // Takes the view of the page now shown, so the later pull and tap act on that page's list
        // and not on another tab's.
        View all = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        waitFor("goods of the tab shown", () -> texts(all).contains("水晶吊灯"));
        // With the server stopped, the refresh below cannot reach it and must end in the network
        // error toast.
        server.stop();
        pull(all.findViewById(R.id.id_smart_refresh), 600);
        waitFor("the message", () -> "网络异常，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The goods loaded before the failed refresh must still open the detail screen with the
        // same id.
        tap(all, "水晶吊灯");
        assertEquals(5, started(ProductDetailActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void marketSearchFindsGoodsAndKeepsTheKeywordsTillDeleted() throws Exception {
        // The account is created and logged in first, because search keywords are kept in the
        // server's keywords table.
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop tab", () -> main.findViewById(R.id.id_shop_type_0) != null);
        ShadowChoreographer.setPaused(true); // for the market, as above
        main.findViewById(R.id.id_shop_type_0).performClick();
        MarketActivity market = started(MarketActivity.class);
        market.findViewById(R.id.id_search_tv).performClick();
        waitFor("hot words", () -> texts(market.findViewById(R.id.id_hot_content)).contains("地板"));
        // Before any search, the empty-history hint is the one shown.
        assertTrue(market.findViewById(R.id.id_no_history_tv).isShown());
        EditText box = market.findViewById(R.id.id_search_et);
        box.setText("瓷砖");
        // Sending the search IME action stands in for the keyboard's search key and starts the
        // search screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MarketSearchActivity search = started(MarketSearchActivity.class);
        waitFor("found", () -> texts(search.getWindow().getDecorView()).containsAll(Arrays.asList("仿古瓷砖 800x800", "1")));
        EditText again = search.findViewById(R.id.id_search_et);
        again.setText("地板");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A second search on the same screen must replace the results, not add to them.
        waitFor("found again", () -> texts(search.getWindow().getDecorView()).contains("橡木实木地板")
                && !texts(search.getWindow().getDecorView()).contains("仿古瓷砖 800x800"));
        assertFalse(onScreen(search.getWindow().getDecorView()).contains("啊哦,没有您要的商品哦~"));

        market.findViewById(R.id.id_search_tv).performClick();
        // The newest keyword comes first: "地板" was searched after "瓷砖".
        waitFor("history", () -> texts(market.findViewById(R.id.id_history_content)).equals(Arrays.asList("地板", "瓷砖")));
        market.findViewById(R.id.id_delete_history_iv).performClick();
        waitFor("history deleted", () -> market.findViewById(R.id.id_no_history_tv).isShown());
        // Deleting the history also clears the server's table, not just the screen.
        assertTrue(server.rows("keywords").isEmpty());
    }

    @Test
    public void productShowsItsKindsAndAfterLoginAddsTheChosenOneToTheCart() throws Exception {
        account(PHONE, PASSWORD);
        // The description holds `%` and `#`, so the check below proves such characters reach the
        // web view unchanged.
        server.rows("goods").get(0).addProperty("description", "满100%减20 #热卖");
        ProductDetailActivity detail = openProduct(this, launch(), "仿古瓷砖 800x800");
        View root = detail.getWindow().getDecorView();
        waitFor("detail", () -> texts(root).containsAll(Arrays.asList("仿古瓷砖 800x800", "￥89", "1/3", "东方陶瓷")));
        waitFor("description", () -> detail.findViewById(R.id.id_productdescription_wb) != null);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.id_productdescription_wb)).getLastLoadDataWithBaseURL().data.contains("满100%减20 #热卖"));
        detail.findViewById(R.id.id_product_parameter).performClick();
        // The parameter popup lists the goods' colours, specifications and a further value from
        // the test data.
        assertTrue(texts(popup()).containsAll(Arrays.asList("米白,浅灰", "800x800,600x600", "1200")));
        ProductPopup.dismiss();

        // Logged out, this click leads to the login screen, which `logInHere` expects to be
        // started.
        detail.findViewById(R.id.id_add_to_shop_car).performClick();
        logInHere(detail);
        // The detail screen keeps its login state in a private field, so the test waits on it
        // through reflection before retrying.
        waitFor("login check", () -> field(detail, "isLogin"));
        detail.findViewById(R.id.id_add_to_shop_car).performClick();
        View pick = popup();
        tap(pick, "米白");
        pick.findViewById(R.id.id_confirm_buy).performClick();
        // With only a colour chosen the kind is incomplete, and confirming is refused.
        assertEquals("请选择参数!", ShadowToast.getTextOfLatestToast());
        tap(pick, "800x800");
        // Once both colour and size are chosen, the price shows that kind's price with two
        // decimals.
        waitFor("price of the kind", () -> "￥89.00".equals(((TextView) pick.findViewById(R.id.id_product_price)).getText().toString()));
        // Raises the count from 1 to 2, which the cart row stored on the server must carry.
        pick.findViewById(R.id.id_add_tv).performClick();
        pick.findViewById(R.id.id_confirm_buy).performClick();
        waitFor("added", () -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject item = server.rows("goodsItems").get(0);
        assertEquals(Arrays.asList("米白", "800x800", "2"), Arrays.asList(item.get("color").getAsString(),
                item.get("specification").getAsString(), item.get("num").getAsString()));
    }

    @Test
    public void merchantShopListsItsGoodsInTheChosenOrderServiceIsCalledAndStoreOpensTheShopTab() throws Exception {
        MainActivity main = launch();
        // Opens the first recommended product from the home tab.
        HomeTest.row(main.findViewById(R.id.id_product_recyclerview), 0).performClick(); // from the home tab
        ProductDetailActivity detail = started(ProductDetailActivity.class);
        waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("东方陶瓷"));
        detail.findViewById(R.id.id_product_seller).performClick();
        MerchantsShopActivity shop = started(MerchantsShopActivity.class);
        waitFor("shop goods", () -> texts(shop.getWindow().getDecorView()).contains("橡木实木地板"));
        assertTrue(texts(shop.getWindow().getDecorView()).containsAll(Arrays.asList("全部", "新品", "销量", "价格")));
        // Default order: the shop title, then the tile (89.00) and the floor.
        assertEquals(Arrays.asList("东方陶瓷", "仿古瓷砖 800x800", "橡木实木地板"), shown(shop));
        // `cheapFirst` copies the default order; `dearFirst` swaps the two goods, and each sort
        // below must give one of the two.
        List<String> cheapFirst = new ArrayList<>(shown(shop)), dearFirst = Arrays.asList("东方陶瓷", "橡木实木地板", "仿古瓷砖 800x800");
        shop.findViewById(R.id.id_new_Product).performClick();
        waitFor("newest first", () -> shown(shop).equals(dearFirst));
        // The first price tap sorts ascending and the second descending, so the same button
        // toggles the direction.
        shop.findViewById(R.id.id_price_tv).performClick();
        waitFor("price up", () -> shown(shop).equals(cheapFirst));
        shop.findViewById(R.id.id_price_tv).performClick();
        waitFor("price down", () -> shown(shop).equals(dearFirst));
        shop.findViewById(R.id.id_xiaoliang_tv).performClick();
        waitFor("most sold first", () -> shown(shop).equals(cheapFirst));

        detail.findViewById(R.id.id_layout_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The help dialog shows the service number that the confirm button then calls.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("400-555-0100"));
        dialog.findViewById(R.id.id_right_btn).performClick();
        // Reads the call intent that the dialog's right button started.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
        detail.findViewById(R.id.id_layout_store).performClick();
        // The store button returns to the main screen on page 1, the shop tab.
        assertEquals(1, ((ViewPager) started(MainActivity.class).findViewById(R.id.id_main_viewpager)).getCurrentItem());
    }

    @Test
    public void buyNowPlacesAnUnpaidOrderToTheChosenAddress() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        // The address is seeded after `logIn`, because it takes its user id from the first user
        // row.
        address();
        ProductDetailActivity detail = openProduct(this, main, "仿古瓷砖 800x800");
        waitFor("login check", () -> field(detail, "isLogin"));
        waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("东方陶瓷"));
        detail.findViewById(R.id.id_buy).performClick();
        View pick = popup();
        tap(pick, "浅灰");
        tap(pick, "800x800");
        // The 浅灰 kind costs 92.00, unlike the 89.00 of 米白, so the price proves the chosen kind was
        // applied.
        waitFor("price of the kind", () -> "￥92.00".equals(((TextView) pick.findViewById(R.id.id_product_price)).getText().toString()));
        pick.findViewById(R.id.id_confirm_buy).performClick();
        ConfirmSignActivity confirm = started(ConfirmSignActivity.class);
        waitFor("goods", () -> texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("东方陶瓷", "仿古瓷砖 800x800", "合计：￥92.00")));

        confirm.findViewById(R.id.id_submit_tv).performClick();
        // Submitting before an address is chosen on this screen is refused with a toast.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.id_address_tv).performClick();
        SelectAddressActivity select = started(SelectAddressActivity.class);
        waitFor("addresses", () -> texts(select.getWindow().getDecorView()).contains("张三"));
        tap(select, "张三");
        // Hands the address screen's result back to the confirm screen, as its finish would.
        returns(select, confirm);
        confirm.findViewById(R.id.id_submit_tv).performClick();
        SelectPayMethodActivity pay = started(SelectPayMethodActivity.class);
        JsonObject order = server.rows("goodsOrders").get(0);
        assertEquals(order.get("id").getAsInt(), pay.getIntent().getIntExtra("orderId", 0));
        // Status "0" is the unpaid state this test's name refers to.
        assertEquals("0", order.get("status").getAsString());
        JsonObject line = order.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("浅灰", "800x800", "1", "92.00"), Arrays.asList(line.get("color").getAsString(),
                line.get("specification").getAsString(), line.get("num").getAsString(), order.get("totalPrice").getAsString()));
        // The order keeps the chosen address as text whose last part is the street.
        assertTrue(order.get("address").getAsString().endsWith("文三路 1 号"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void cartListsItemsByShopSavesChangesAndChecksOutTheSelectedOnes() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        address();
        // Three cart items from three goods; the third is the only item of the 北木家居 shop.
        cartItem(1, 11, 1);
        cartItem(2, 21, 1);
        cartItem(3, 31, 1);
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop tab", () -> main.findViewById(R.id.id_shop_layout) != null);
        // The cart icon lives in the screen's top bar outside the shop layout, so it is found from
        // the root view.
        main.findViewById(R.id.id_shop_layout).getRootView().findViewById(R.id.id_top_right_iv).performClick();
        ShopCarActivity cart = started(ShopCarActivity.class);
        View list = cart.findViewById(R.id.shop_car_listview);
        waitFor("cart", () -> texts(list).containsAll(Arrays.asList("东方陶瓷", "北木家居", "仿古瓷砖 800x800", "米白 ; 800x800", "北欧布艺沙发")));

        cart.findViewById(R.id.id_go_to_pay).performClick();
        // Checking out with nothing selected is refused.
        assertEquals("请选择购物车商品", ShadowToast.getTextOfLatestToast());
        // A row is the nearest view around the name that also holds a delete button; its add
        // button raises the count from 1 to 2.
        row(list, "仿古瓷砖 800x800", R.id.id_delete_tv).findViewById(R.id.id_add_tv).performClick();
        // The wait covers both the saved server count and the shown count, so the change is proven
        // saved and shown.
        waitFor("count saved", () -> server.rows("goodsItems").get(0).get("num").getAsInt() == 2
                && "2".equals(((TextView) row(list, "仿古瓷砖 800x800", R.id.id_delete_tv).findViewById(R.id.id_num_tv)).getText().toString()));
        row(list, "北欧布艺沙发", R.id.id_delete_tv).findViewById(R.id.id_delete_tv).performClick();
        // Deleting the shop's only item also removes its shop header.
        waitFor("deleted", () -> server.rows("goodsItems").size() == 2 && !texts(list).contains("北木家居"));

        TextView total = cart.findViewById(R.id.id_total_price);
        row(list, "仿古瓷砖 800x800", R.id.id_delete_tv).findViewById(R.id.id_check_box).performClick();
        // Only the tile is selected: 2 × 89.00 = 178.00.
        assertEquals("178.00", total.getText().toString());
        // The shop's check box sits beside the shop name, so it is found through the name's
        // parent.
        View shop = find(list, "东方陶瓷");
        ((View) shop.getParent()).findViewById(R.id.id_check_box).performClick();
        // The shop check box selects all of that shop's items: 178.00 plus the floor at 268.00
        // gives 446.00.
        assertEquals("446.00", total.getText().toString());
        cart.findViewById(R.id.id_go_to_pay).performClick();
        ConfirmSignActivity confirm = started(ConfirmSignActivity.class);
        confirm.findViewById(R.id.id_address_tv).performClick();
        SelectAddressActivity select = started(SelectAddressActivity.class);
        waitFor("addresses", () -> texts(select.getWindow().getDecorView()).contains("张三"));
        tap(select, "张三");
        returns(select, confirm);
        // 共3件 counts the two tiles and the one floor.
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("仿古瓷砖 800x800", "橡木实木地板", "共3件")));
        confirm.findViewById(R.id.id_submit_tv).performClick();
        started(SelectPayMethodActivity.class);
        // Checked-out items leave the cart table, and the order's total matches the shown sum.
        assertTrue(server.rows("goodsItems").isEmpty());
        assertEquals("446.00", server.rows("goodsOrders").get(0).get("totalPrice").getAsString());
    }

    @Test
    public void raisingACountToTheLastOneInStockSaysNothingOfStock() throws Exception {
        account(PHONE, PASSWORD);
        MainActivity main = logIn(launch(), PHONE, PASSWORD);
        cartItem(4, 41, 7);
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop tab", () -> main.findViewById(R.id.id_shop_layout) != null);
        main.findViewById(R.id.id_shop_layout).getRootView().findViewById(R.id.id_top_right_iv).performClick();
        ShopCarActivity cart = started(ShopCarActivity.class);
        View list = cart.findViewById(R.id.shop_car_listview);
        waitFor("cart", () -> texts(list).contains("实木双人床"));
        TextView total = cart.findViewById(R.id.id_total_price);
        row(list, "实木双人床", R.id.id_delete_tv).findViewById(R.id.id_check_box).performClick();
        // Seven beds selected: 7 × 4599.00 = 32193.00.
        assertEquals("32193.00", total.getText().toString());
        // Lets pending work finish before the count changes, so the earlier total cannot arrive
        // after the new one.
        idle();
        // The last bed of 8 in stock: the change is saved, and the total follows once it is.
        row(list, "实木双人床", R.id.id_delete_tv).findViewById(R.id.id_add_tv).performClick();
        // Eight beds: 8 × 4599.00 = 36792.00.
        waitFor("count saved", () -> "36792.00".equals(total.getText().toString()));
        assertEquals(8, server.rows("goodsItems").get(0).get("num").getAsInt());
        assertFalse("库存不足!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An item the user put in the cart before: the goods, its price row and the count. */
    static void cartItem(int goodsId, int priceId, int num) {
        // An unknown goods id or price id leaves `g` or `price` null, and the next lookup throws
        // NullPointerException.
        JsonObject g = null, price = null;
        // If ids repeat, the last matching row wins.
        for (JsonObject row : server.rows("goods")) if (row.get("id").getAsInt() == goodsId) g = row;
        for (JsonElement p : g.getAsJsonArray("prices")) if (p.getAsJsonObject().get("id").getAsInt() == priceId) price = p.getAsJsonObject();
        JsonObject item = new JsonObject();
        // The id follows the row count, so items seeded in order get ids 1, 2, 3.
        item.addProperty("id", server.rows("goodsItems").size() + 1);
        // The item belongs to the first user, so an account must exist first.
        item.addProperty("userId", server.rows("users").get(0).get("id").getAsInt());
        // Pairs of cart field and goods field copied from the goods row: shop, name, image and id.
        String[][] fromGoods = {{"goodsId", "id"}, {"goodsName", "name"}, {"goodsImageUrl", "imageUrl"}, {"shopUserId", "shopUserId"}, {"shopName", "shopName"}};
        for (String[] k : fromGoods) item.add(k[0], g.get(k[1]));
        item.addProperty("goodsPriceId", priceId);
        // Colour, specification and unit price come from the chosen price row, so the item matches
        // one kind.
        for (String k : new String[]{"color", "specification", "price"}) item.add(k, price.get(k));
        item.addProperty("num", num);
        server.rows("goodsItems").add(item);
    }

    /** The list row that shows this text: the nearest view around it that holds a view of this id. */
    static View row(View list, String text, int id) {
        // Climbs from the text toward the root until a view holds the id. A text not found throws
        // NullPointerException, and a missing id throws ClassCastException once the climb passes
        // the root.
        View v = find(list, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v;
    }

    /** The logged-in user's delivery address, as the address book already holds it. */
    static void address() {
        JsonObject a = new JsonObject();
        // A fixed id of 1, so this helper is meant to run once per test.
        a.addProperty("id", 1);
        a.addProperty("userId", server.rows("users").get(0).get("id").getAsInt());
        for (String[] kv : new String[][]{{"realName", "张三"}, {"phone", PHONE}, {"province", "浙江省"}, {"city", "杭州市"},
                {"area", "西湖区"}, {"address", "文三路 1 号"}}) {
            a.addProperty(kv[0], kv[1]);
        }
        // Marked as the default address in the book.
        a.addProperty("isDefault", true);
        server.rows("address").add(a);
    }

    /**
     * Credentials shared by `account`, `logIn` and `logInHere`, so all of them use the same user.
     */
    static final String PHONE = "13800138000", PASSWORD = "secret1";

    /** From the shop tab, the product of that name in the shop's goods. */
    static ProductDetailActivity openProduct(AppTest test, MainActivity main, String name) {
        main.findViewById(R.id.id_layout_market).performClick();
        waitFor("shop goods", () -> main.findViewById(R.id.id_shop_layout) != null && texts(main.findViewById(R.id.id_shop_layout)).contains(name));
        // Climbs from the goods name to the tile that holds the hot-goods image, and clicks that
        // image.
        View item = find(main.findViewById(R.id.id_shop_layout), name);
        while (item.findViewById(R.id.shop_hot_image) == null) item = (View) item.getParent();
        item.findViewById(R.id.shop_hot_image).performClick();
        // `started` belongs to the test instance, so this static helper takes the test as a
        // parameter.
        return test.started(ProductDetailActivity.class);
    }

    /** Logs in on the login screen that a guarded action opened; the screen that sent there comes back. */
    void logInHere(Activity from) {
        LoginActivity login = started(LoginActivity.class);
        // Switches the login screen to phone and password entry before filling in the fields.
        login.findViewById(R.id.id_password_login).performClick();
        ((EditText) login.findViewById(R.id.id_login_phone_num)).setText(PHONE);
        ((EditText) login.findViewById(R.id.id_login_password)).setText(PASSWORD);
        login.findViewById(R.id.id_login_btn).performClick();
        // The login screen finishing is the sign that the login went through.
        waitFor("login", login::isFinishing);
        // Pauses and resumes the screen that sent the user to log in, so its resume work runs
        // again with the user now logged in.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
    }

    /**
     * Reads a Boolean field, found only among the fields declared by the object's own class. A
     * missing field fails the test with AssertionError; a non-Boolean field throws
     * ClassCastException, and a null one throws NullPointerException.
     */
    static boolean field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (Boolean) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View popup() {
        // Runs pending work first, so the popup opened by the last click is the latest one.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The shop's title and the goods names it lists, in order: its texts but prices and the short tab labels. */
    static List<String> shown(Activity shop) {
        List<String> out = new ArrayList<>();
        for (String t : texts(shop.getWindow().getDecorView())) {
            // Drops prices (starting with ￥) and texts of two characters or fewer, such as 全部, 新品,
            // 销量 and 价格, while 东方陶瓷 (four) is kept.
            if (!t.startsWith("￥") && t.length() > 2) out.add(t);
        }
        return out;
    }

    static void tap(Activity activity, String text) {
        // Searches the whole window of the activity.
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the item showing this text: a list or grid item, or the nearest view that listens for clicks. */
    static void tap(View root, String text) {
        // Waits until the text appears, so taps can follow loads that finish later.
        waitFor("a view showing " + text, () -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the text toward the root. At each level a list parent is checked before the
        // view's own listener. A view inside a list gets the list's item click, with its position
        // and id, since list items are handled by the list. Otherwise the nearest view with a
        // click listener is clicked. If neither is ever found, the climb passes the root and
        // throws ClassCastException.
        for (; ; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // Runs what the tap started, so the caller sees its effects right away.
        idle();
    }
}
