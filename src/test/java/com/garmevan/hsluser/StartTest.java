/*
 * Drives the app from its launcher screen to MainActivity against the test server's tables. It
 * checks the home tab's data and tab switching, the first-run permission request, and the version
 * check. The version tests edit the "editions" row before launching: a higher edition number
 * brings up an update dialog, "coerceUpdate" decides which buttons it offers, and an empty table
 * must still lead to MainActivity. The private helpers poll with waitFor until a permission
 * request or a showing dialog exists, then return it. The expected texts are read straight from
 * the server's "workers" and "goods" rows.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garmevan.hsluser.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Start: the launcher screen checks the version and the login, then MainActivity shows four tabs. */
public class StartTest extends AppTest {
    @Test
    public void launcherOpensMainAndItsTabsShowTheServersData() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.id_main_viewpager);
        // The home tab fills in asynchronously, so the test waits for the first worker's real name
        // before asserting on the goods name.
        waitFor("home data", () -> texts(root).contains(worker()));
        assertTrue(texts(root).contains(goods()));

        // Each bottom-bar layout moves the pager: market to page 1, mine to page 3, home back to
        // page 0; page 2 is never clicked here.
        root.findViewById(R.id.id_layout_market).performClick();
        assertEquals(1, pager.getCurrentItem());
        root.findViewById(R.id.id_layout_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        root.findViewById(R.id.id_layout_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void firstRunAsksForPermissionsAndGoesOnWhateverTheAnswer() throws Exception {
        Activity splash = launcher();
        ShadowActivity.PermissionsRequest request = waitForPermissionRequest(splash);
        // The same code 100 is handed back in the result below, together with the five permissions
        // in this order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Every permission is denied, and the launcher still has to start MainActivity.
        splash.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        started(MainActivity.class);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogOnceUnlessForced() throws Exception {
        // Raising the first edition row to number 2, shown as "2.0", is what makes the launcher
        // offer an update.
        JsonObject edition = server.rows("editions").get(0);
        edition.addProperty("editionNo", 2);
        edition.addProperty("edition", "2.0");
        setUpPhone();

        Activity splash = launcher();
        Dialog dialog = waitForDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("发现新版本 2.0") && texts.contains("以后再说") && texts.contains("确定"));
        // The optional dialog offers its two buttons and lacks the forced-update text; its cancel
        // view lets the app go on to MainActivity.
        assertFalse(texts.contains("获取新品"));
        dialog.findViewById(R.id.id_cancel_tv).performClick();
        started(MainActivity.class);

        // The same version again: the optional dialog is not shown a second time.
        ShadowDialog.reset();
        launcher();
        started(MainActivity.class);
        // Because the dialogs were reset above, a null latest dialog proves that no dialog was
        // created on this launch.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A forced update: cancelling closes the app's first screen.
        edition.addProperty("coerceUpdate", 1);
        // With coerceUpdate set to 1, only the forced text shows, and the close image finishes the
        // launcher instead of going on.
        splash = launcher();
        dialog = waitForDialog();
        texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("获取新品") && !texts.contains("以后再说") && !texts.contains("确定"));
        dialog.findViewById(R.id.id_wait_iv).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aVersionCheckTheServerRefusesStillGoesOnToMain() throws Exception {
        // With no edition row the version check gets no usable answer; launch() must still reach
        // MainActivity.
        server.rows("editions").clear();
        launch();
    }

    private ShadowActivity.PermissionsRequest waitForPermissionRequest(Activity activity) {
        // Polls until Robolectric has recorded a permission request on this activity, then returns
        // that request.
        waitFor("permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        return shadowOf(activity).getLastRequestedPermission();
    }

    private Dialog waitForDialog() {
        // The latest dialog must be showing, not merely created.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String worker() {
        // The first worker's realName is the text the home tab is expected to display.
        return server.rows("workers").get(0).get("realName").getAsString();
    }

    private String goods() {
        List<JsonObject> goods = server.rows("goods");
        return goods.get(0).get("name").getAsString();
    }
}
