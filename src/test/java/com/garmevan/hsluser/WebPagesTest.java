/*
 * Drives the main screen through Robolectric into each home-tab web page and checks the address
 * each WebView loads, its title, and what its JavaScript bridges start. Each test begins with
 * launch(), clicks an entry, and uses started() to pick up the activity that click opened. after()
 * runs a bridge call and returns the Intent it started for the named class. Bridges are read back
 * from the WebView's Robolectric shadow by the name the page's scripts use. The last test checks
 * that foreign addresses and foreign geolocation origins are kept out of the page.
 */
package com.garmevan.hsluser;

import static com.garmevan.hsluser.HomeTest.after;
import static com.garmevan.hsluser.HomeTest.banner;
import static com.garmevan.hsluser.HomeTest.loaded;
import static com.garmevan.hsluser.HomeTest.row;
import static com.garmevan.hsluser.HomeTest.shared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.CaseInstanceWebActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.activity.WorkShopActivity;
import com.garmevan.hsluser.activity.WorkShopWebview;
import com.garmevan.hsluser.activity.ZoomImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The web pages the home tab opens, and what their script bridges do in the app. */
public class WebPagesTest extends AppTest {
    @Test
    public void liveRoomLoadsItsPageAndItsBridgesOpenAProductAndThePictures() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_fitment_active).performClick();
        ActiveWebActivity live = started(ActiveWebActivity.class);
        assertEquals("直播间", ((TextView) live.findViewById(R.id.id_top_center_tv)).getText().toString());
        // The page loads the url extra with &Proportion=1.0 appended, so the two must match
        // exactly; the extra itself is not compared with a fixed address.
        assertEquals(live.getIntent().getStringExtra("url") + "&Proportion=1.0", loaded(live.findViewById(R.id.id_web_view)));
        WebView web = live.findViewById(R.id.id_web_view);
        ActiveWebActivity.ProductJsInterface product = (ActiveWebActivity.ProductJsInterface) shadowOf(web).getJavascriptInterface("jsProduct");
        assertEquals(3, after(() -> product.setProductId(3), ProductDetailActivity.class).getIntExtra("productId", 0));
        ActiveWebActivity.ImageJsInterface images = (ActiveWebActivity.ImageJsInterface) shadowOf(web).getJavascriptInterface("imageClick");
        images.setImages(new String[]{server.url() + "/img/live-1.png", server.url() + "/img/live-2.png", server.url() + "/img/live-3.png"});
        // Index 1 is the second of the three images just set, so the counter below reads 2/3, a
        // one-based position over the count.
        images.openImage(1);
        ZoomImageActivity zoom = started(ZoomImageActivity.class);
        assertEquals("2/3", ((TextView) zoom.findViewById(R.id.id_num_text)).getText().toString());
        // NETLIST holds one map per image, with the address under net, in the order given to
        // setImages.
        assertEquals(server.url() + "/img/live-2.png", ((List<Map<String, String>>) zoom.getIntent().getSerializableExtra("NETLIST")).get(1).get("net"));
    }

    @Test
    public void caseInstanceLoadsItsPageOpensPicturesAndIsShared() throws Exception {
        MainActivity main = launch();
        RecyclerView cases = main.findViewById(R.id.id_house_photo_recyclerview);
        // Row 0 is clicked only after all three case rows have arrived.
        waitFor("the cases", () -> cases.getAdapter().getItemCount() == 3);
        row(cases, 0).performClick();
        CaseInstanceWebActivity page = started(CaseInstanceWebActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // Only a prefix is checked because the address ends with a ts value that is not fixed; the
        // full string is then compared with what the WebView loaded.
        assertTrue(url.startsWith("https://app.decor-service.example/?id=1&type=0&ts="));
        assertEquals(url, loaded(page.findViewById(R.id.id_web_view)));
        assertEquals("实例详情", ((TextView) page.findViewById(R.id.id_title_tv)).getText().toString());
        CaseInstanceWebActivity.ImageBridge images = (CaseInstanceWebActivity.ImageBridge) bridge(page, "imageClick");
        images.setImages(new String[]{server.url() + "/img/room-1.png", server.url() + "/img/room-2.png"});
        // POSITION is zero-based, unlike the 2/3 counter in the live-room test.
        assertEquals(0, after(() -> images.openImage(0), ZoomImageActivity.class).getIntExtra("POSITION", -1));

        page.findViewById(R.id.id_layout_top_right).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The OnekeyShare stub puts the link last in the shared text, which is why endsWith is
        // used.
        assertTrue(shared(row((RecyclerView) popup.findViewById(R.id.id_share_recyclerview), 1)).endsWith(url));
    }

    @Test
    public void bannerPageLoadsItsAddressAndItsBridgeOpensTheProductItNames() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        banner(root, 2).performClick();
        WebActivity web = started(WebActivity.class);
        assertEquals("春季家装节", ((TextView) web.findViewById(R.id.id_text_title_top)).getText().toString());
        assertEquals("https://app.example/activity/spring", loaded(web.findViewById(R.id.id_web_view)));
        WebActivity.WebJsBridge bridge = (WebActivity.WebJsBridge) bridge(web, "jsProduct");
        // The page passes the id as a string, and it reaches ProductDetailActivity as int extra 2.
        assertEquals(2, after(() -> bridge.shopId("2"), ProductDetailActivity.class).getIntExtra("productId", 0));
        // Here setProductId takes a JSON array of objects carrying imageUrl and opens the zoom
        // viewer.
        Intent zoom = after(() -> bridge.setProductId("[{\"imageUrl\":\"" + server.url() + "/img/spring-1.png\"}]"), ZoomImageActivity.class);
        assertEquals(server.url() + "/img/spring-1.png", ((List<Map<String, String>>) zoom.getSerializableExtra("NETLIST")).get(0).get("net"));
    }

    @Test
    public void workshopListsItsShopsWhoseTourLoadsAndOpensProducts() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_workShop_active).performClick();
        WorkShopActivity workshops = started(WorkShopActivity.class);
        RecyclerView categories = workshops.findViewById(R.id.id_workshop_rv);
        // Both workshop categories must be present before row 0 is read.
        waitFor("the workshops", () -> categories.getAdapter().getItemCount() == 2);
        View tiles = row(categories, 0);
        assertEquals("瓷砖工坊", texts(tiles).get(0));
        // The shop list is read from inside the category row after its image is clicked.
        tiles.findViewById(R.id.id_category_image).performClick();
        RecyclerView shops = tiles.findViewById(R.id.id_workshopdetails_rv);
        row(shops, 0).findViewById(R.id.id_shop_logo_iv).performClick();

        WorkShopWebview tour = started(WorkShopWebview.class);
        assertEquals("东方陶瓷全景漫游", ((TextView) tour.findViewById(R.id.id_text_title_top)).getText().toString());
        assertEquals("https://vr.example/shop-201", loaded(tour.findViewById(R.id.id_web_view)));
        WorkShopWebview.WorkShopWebJsBridge bridge = (WorkShopWebview.WorkShopWebJsBridge) bridge(tour, "jsProduct");
        assertEquals(1, after(() -> bridge.shopId("1"), ProductDetailActivity.class).getIntExtra("productId", 0));
        tour.findViewById(R.id.id_layout_top_right).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String text = shared(row((RecyclerView) popup.findViewById(R.id.id_share_recyclerview), 0));
        // The share text names the category and ends with the tour address.
        assertTrue(text.contains("瓷砖工坊") && text.endsWith("https://vr.example/shop-201"));
    }

    @Test
    public void pagesKeepTheirBridgesAndLocationToTheirOwnSite() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_fitment_active).performClick();
        ActiveWebActivity live = started(ActiveWebActivity.class);
        WebView web = live.findViewById(R.id.id_web_view);
        Uri own = Uri.parse(loaded(web));
        // A foreign host is handed to an ACTION_VIEW Intent, and the WebView stays on its own
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page");
        Intent browser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page", browser.getDataString());
        assertEquals(own.toString(), loaded(web));
        // An address with the same scheme and host but another path stays inside the WebView.
        String next = own.getScheme() + "://" + own.getHost() + "/next";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, loaded(web));

        banner(main.getWindow().getDecorView(), 2).performClick();
        WebView banner = started(WebActivity.class).findViewById(R.id.id_web_view);
        // Each callback writes to its own slot. Both slots start false, so only the assertTrue
        // proves that a callback ran.
        boolean[] allowed = new boolean[2];
        shadowOf(banner).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(banner).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example", (origin, allow, retain) -> allowed[1] = allow);
        assertFalse(allowed[0]);
        assertTrue(allowed[1]);
    }

    /** The object a page's scripts reach under a name. */
    private static Object bridge(Activity page, String name) {
        View web = page.findViewById(R.id.id_web_view);
        // The page may hold either the platform WebView or Tencent's X5 WebView. The X5 view is
        // unwrapped with getView() before its shadow is asked for the interface registered under
        // name.
        return shadowOf((WebView) (web instanceof WebView ? web : ((com.tencent.smtt.sdk.WebView) web).getView())).getJavascriptInterface(name);
    }
}
