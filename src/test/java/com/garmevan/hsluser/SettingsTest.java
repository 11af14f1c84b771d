/*
 * Drives the screens under Settings and Me: addresses, feedback, invite and share, about and
 * agreement, calls, push and app update. Most tests log in through loggedIn, and open then taps a
 * Settings list entry by position: 1 invite, 2 addresses, 3 update check, 4 feedback, 5 about, 7
 * agreement. Helpers fake the phone's side: content providers for contacts and the media store,
 * package-manager signatures for update checks, and touch events for a swipe. Activities the app
 * starts are read with opened, which drains Robolectric's started-activity queue, so each found
 * intent can be consumed only once.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garmevan.hsluser.activity.AboutUsActivity;
import com.garmevan.hsluser.activity.AddAddressActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyBasicMessageActivity;
import com.garmevan.hsluser.activity.PhotoActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.ReceiveAddressActivity;
import com.garmevan.hsluser.activity.RecommendActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.SuggestionResponseActivity;
import com.garmevan.hsluser.activity.UserRuleActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.util.ImageUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The jobs behind Settings and the rest: addresses, feedback, invite, share, about, call, push, update. */
public class SettingsTest extends AppTest {
    @Test
    public void addressesAddEditDefaultAndSwipeDelete() throws Exception {
        ReceiveAddressActivity list = open(settings(loggedIn()), 2, ReceiveAddressActivity.class);
        // With no addresses the empty layout shows first.
        waitFor("the empty list", () -> list.findViewById(R.id.id_empty_ll).getVisibility() == View.VISIBLE);
        // The first: phone from the contacts picker, region from the address picker.
        list.findViewById(R.id.id_add_address_btn).performClick();
        AddAddressActivity add = started(AddAddressActivity.class);
        // A new address screen offers no delete.
        assertFalse(texts(add.getWindow().getDecorView()).contains("删除地址"));
        type(add, R.id.id_receiver_name, "张三");
        // The contacts provider answers this spaced number, and the screen is expected to enter it
        // without spaces.
        contacts("138 0000 0002");
        add.findViewById(R.id.id_layout_add_receiver_phone).performClick();
        // Picking a contact first asks for READ_CONTACTS. The grant is delivered by calling
        // onRequestPermissionsResult directly, after which the pick intent is started.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Contact id 7 is the id the fake provider answers phone rows for.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("13800000002", text(add, R.id.id_receiver_phone));
        add.findViewById(R.id.id_layout_address).performClick();
        // 完成 accepts the region the address picker starts on, which gives the region text checked
        // next.
        click(dialog().getWindow().getDecorView(), "完成");
        assertEquals("浙江省 杭州市 上城区", text(add, R.id.id_receiver_address));
        type(add, R.id.id_detail_address_et, "解放路1号");
        save(add, "保存成功!");
        back(add, list);
        // The list joins region and detail without spaces.
        waitFor("the address", () -> texts(list.findViewById(R.id.id_address_listview)).contains("浙江省杭州市上城区解放路1号"));
        assertFalse(texts(list.getWindow().getDecorView()).contains("暂无收货地址"));
        JsonObject first = server.rows("address").get(0);
        assertEquals("13800000002", first.get("phone").getAsString());
        // The first address becomes the default by itself.
        assertTrue(first.get("isDefault").getAsBoolean());

        list.findViewById(R.id.id_top_right_tv).performClick();
        add = started(AddAddressActivity.class);
        type(add, R.id.id_receiver_name, "李四");
        type(add, R.id.id_receiver_phone, "13900000003");
        add.findViewById(R.id.id_layout_address).performClick();
        click(dialog().getWindow().getDecorView(), "完成");
        type(add, R.id.id_detail_address_et, "延安路2号");
        save(add, "保存成功!");
        back(add, list);
        waitFor("two addresses", () -> texts(list.findViewById(R.id.id_address_listview)).contains("李四"));

        // The second edited and made the default: it comes first.
        RecyclerView rows = list.findViewById(R.id.id_address_listview);
        // Tapping the second row's item view opens it for editing. The switch makes it the
        // default.
        rows.getChildAt(1).findViewById(R.id.slide_itemView).performClick();
        AddAddressActivity edit = started(AddAddressActivity.class);
        type(edit, R.id.id_detail_address_et, "延安路3号");
        edit.findViewById(R.id.id_layout_switch).performClick();
        save(edit, "修改成功!");
        back(edit, list);
        // The new default moves to the top, and the earlier default's server row loses its flag.
        waitFor("the new default first", () -> "李四".equals(text(rows.getChildAt(0), R.id.id_receiver_name)));
        assertFalse(first.get("isDefault").getAsBoolean());
        assertEquals("延安路3号", server.rows("address").get(1).get("address").getAsString());

        // A swipe to the left opens the row; its delete removes the address.
        View row = rows.getChildAt(1);
        // After the swipe the item view is shifted left, uncovering the delete button.
        swipeLeft(rows, row);
        assertTrue(row.findViewById(R.id.slide_itemView).getTranslationX() < 0);
        row.findViewById(R.id.id_remove_address).performClick();
        waitFor("one address", () -> rows.getChildCount() == 1);
        // The toast is read only after the row count drops.
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.rows("address").size());
        assertEquals("李四", server.rows("address").get(0).get("realName").getAsString());
    }

    @Test
    public void anAddressNeedsEveryFieldAndAnElevenDigitPhone() throws Exception {
        ReceiveAddressActivity list = open(settings(loggedIn()), 2, ReceiveAddressActivity.class);
        list.findViewById(R.id.id_add_address_btn).performClick();
        AddAddressActivity add = started(AddAddressActivity.class);
        type(add, R.id.id_receiver_name, "张三");
        // Ten digits, so the phone check fails once the other fields are filled.
        type(add, R.id.id_receiver_phone, "1380000000");
        type(add, R.id.id_detail_address_et, "解放路1号");
        // The region is still empty here, so the completeness check comes first. Once the region
        // is picked, the phone length is checked.
        tip(add, R.id.id_layout_top_right, "请将数据填充完整!");
        add.findViewById(R.id.id_layout_address).performClick();
        click(dialog().getWindow().getDecorView(), "完成");
        tip(add, R.id.id_layout_top_right, "请输入正确的手机号码!");
        assertTrue(server.rows("address").isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void feedbackUploadsUpToFourPhotosAndIsKept() throws Exception {
        SuggestionResponseActivity feedback = open(settings(loggedIn()), 4, SuggestionResponseActivity.class);
        type(feedback, R.id.id_suggest_et, "希望增加夜间模式");
        // Five photos exist, one more than the four-photo limit.
        String[] photos = gallery(5);
        RecyclerView images = feedback.findViewById(R.id.id_add_image);
        images.getChildAt(0).findViewById(R.id.add_image).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        PhotoActivity album = started(PhotoActivity.class);
        GridView grid = album.findViewById(R.id.id_photo_gridview);
        waitFor("the album", () -> grid.getAdapter().getCount() == 5);
        // Tapping all five shows the limit toast, so only the first four stay selected.
        for (int i = 0; i < 5; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_layout_click).performClick();
        }
        assertEquals("此次最多只能选择4张图片!", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.id_layout_top_right).performClick();
        returns(album, feedback);
        // Four images come back to the feedback screen.
        assertEquals(4, images.getAdapter().getItemCount());

        feedback.findViewById(R.id.id_submit_btn).performClick();
        waitFor("the feedback to close", feedback::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.rows("suggestions").get(0);
        assertEquals("希望增加夜间模式", kept.get("content").getAsString());
        // The stored imageUrl joins the uploaded URLs with commas. Each is compared in order with
        // the first four photos' files.
        String[] urls = kept.get("imageUrl").getAsString().split(",");
        assertEquals(4, urls.length);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(read(new URL(urls[i]).openStream()), read(new FileInputStream(photos[i])));
        }
    }

    @Test
    public void feedbackNeedsText() throws Exception {
        SuggestionResponseActivity feedback = open(settings(loggedIn()), 4, SuggestionResponseActivity.class);
        // Only blanks counts as no text.
        type(feedback, R.id.id_suggest_et, "   ");
        tip(feedback, R.id.id_submit_btn, "请输入建议反馈内容!");
        assertTrue(server.rows("suggestions").isEmpty());
    }

    @Test
    public void inviteCopiesTheCodeAndSharesItsLink() throws Exception {
        RecommendActivity invite = open(settings(loggedIn()), 1, RecommendActivity.class);
        // The invite code comes from the server's user row, and the screen, the clipboard and the
        // shared link must all carry it.
        String code = server.rows("users").get(0).get("inviteCode").getAsString();
        assertEquals(code, text(invite, R.id.id_invite_code));
        invite.findViewById(R.id.id_icon_copy).performClick();
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.id_invite_btn).performClick();
        String shared = share();
        assertTrue(shared, shared.endsWith("\nhttps://app.service.example/?type=3&invitationCode=" + code));
    }

    @Test
    public void meSharesTheAppLinkLoggedOut() throws Exception {
        // main() leaves the user logged out.
        MainActivity main = main();
        main.findViewById(R.id.id_layout_mine).performClick();
        RecyclerView menu = me(main).getView().findViewById(R.id.id_me_recyclerview);
        // The share row is the last menu item, so the menu is scrolled to attach it before
        // clicking by text.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        idle();
        click(menu, "分享");
        String shared = share();
        assertTrue(shared, shared.endsWith("\nhttp://a.app.qq.com/o/simple.jsp?pkgname=com.garmevan.hsluser"));
    }

    @Test
    public void aboutAndTheAgreementShowTheirPages() throws Exception {
        SettingActivity settings = settings(loggedIn());
        AboutUsActivity about = open(settings, 5, AboutUsActivity.class);
        // The version text must match the app's version name.
        assertEquals("1.0", text(about, R.id.id_version_tv));
        about.findViewById(R.id.id_about_us).performClick();
        WebActivity web = started(WebActivity.class);
        assertEquals("https://app.company.example/about", shadowOf((WebView) web.findViewById(R.id.id_web_view)).getLastLoadedUrl());

        UserRuleActivity rule = open(settings, 7, UserRuleActivity.class);
        String url = shadowOf((WebView) rule.findViewById(R.id.id_web_view)).getLastLoadedUrl();
        assertEquals("https://app.service.example/agreements/service.html", url);
        // Only the path of the loaded page is fetched, from the test server, to check the
        // agreement's text.
        String page = new String(read(new URL(server.url() + Uri.parse(url).getPath()).openStream()), "UTF-8");
        assertTrue(page, page.contains("使用本平台即表示同意本协议"));
    }

    @Test
    public void customerServiceIsDialledFromEachPlace() throws Exception {
        // The number is dialled from four places, each with its own confirm button id.
        MainActivity main = loggedIn();
        AboutUsActivity about = open(settings(main), 5, AboutUsActivity.class);
        about.findViewById(R.id.id_phone_num).performClick();
        // The about page's call needs its dialog confirmed first.
        dialog().findViewById(R.id.id_right_btn).performClick();
        // The number the about page dials is hidden in the code.
        opened(Intent.ACTION_CALL);

        me(main).getView().findViewById(R.id.id_me_header).performClick();
        MyBasicMessageActivity profile = started(MyBasicMessageActivity.class);
        profile.findViewById(R.id.id_layout_be_worker).performClick();
        // Becoming a worker from the profile offers a call.
        assertEquals("tel:0000-00000000", call(R.id.id_sure_btn));

        main.findViewById(R.id.id_layout_fitment).performClick();
        main.findViewById(R.id.id_server_call).performClick();
        // The decoration tab's call button asks before dialling.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确认拨打 010-12345678?"));
        assertEquals("tel:010-12345678", call(R.id.id_sure_btn));

        main.findViewById(R.id.id_layout_home).performClick();
        String goods = server.rows("goods").get(0).get("name").getAsString();
        waitFor("the goods", () -> texts(main.getWindow().getDecorView()).contains(goods));
        // The first goods on Home opens its detail, whose help button dials.
        click(main.getWindow().getDecorView(), goods);
        ProductDetailActivity detail = started(ProductDetailActivity.class);
        detail.findViewById(R.id.id_layout_help).performClick();
        assertEquals("tel:400-555-0100", call(R.id.id_right_btn));
    }

    /** Confirms the dialog with this button: the number the phone then calls. */
    private static String call(int button) {
        // The dialog must be showing. The number is read from the ACTION_CALL intent that follows.
        dialog().findViewById(button).performClick();
        return opened(Intent.ACTION_CALL).getDataString();
    }

    @Test
    public void pushNotificationOpensTheDecorationTab() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.id_layout_mine).performClick();
        // A notification tap as the JPush library broadcasts it, addressed to the app's package by
        // category.
        Intent tap = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.garmevan.hsluser").putExtra("cn.jpush.android.ALERT", "您的装修进入水电阶段");
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        idle();
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("您的装修进入水电阶段", push.getStringExtra("cn.jpush.android.ALERT"));
        // The tap goes to the existing MainActivity instead of a new one and moves it to page 2 of
        // its pager.
        assertTrue(started(MainActivity.class) == main);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_main_viewpager)).getCurrentItem());
    }

    @Test
    public void checkUpdateDownloadsTheNewerVersionAndInstallsIt() throws Exception {
        // Signed with the same certificate as the installed app, the update is asked about,
        // downloaded and installed.
        File apk = update(settings(loggedIn()), "a1b2");
        Dialog ask = dialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("发现新版本，确认更新?"));
        ask.findViewById(R.id.id_right_btn).performClick();
        installs(apk);
    }

    @Test
    public void checkUpdateRefusesAForeignPackageAndKnowsTheSameVersion() throws Exception {
        SettingActivity settings = settings(loggedIn());
        ((ListView) settings.findViewById(R.id.id_setting_listview)).performItemClick(null, 3, 0);
        waitFor("up to date", () -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // A package signed with another certificate is refused, its file is deleted and no
        // installer is started.
        File apk = update(settings, "c3d4");
        dialog().findViewById(R.id.id_right_btn).performClick();
        waitFor("the refusal", () -> "安装包校验失败，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void atStartTheUpdateDownloadsAndGoesToTheInstaller() throws Exception {
        // The newer edition is set before launch, so the start-up check finds it.
        server.rows("editions").get(0).addProperty("editionNo", 2);
        setUpPhone();
        Activity splash = launcher();
        dialog().findViewById(R.id.id_sure_btn).performClick();
        installs(new File(ImageUtil.getCacheDirPath(splash), "HSLUser.apk"));
    }

    /** The progress runs to 100%; the installer gets the package the stand-in serves, through the FileProvider. */
    private static void installs(File apk) throws Exception {
        Dialog progress = dialog();
        // The progress dialog closes when the download ends, and the last shown text must be 100%.
        waitFor("the download", () -> !progress.isShowing());
        assertTrue(texts(progress.getWindow().getDecorView()).contains("100%"));
        Intent install = opened(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content uri from the app's FileProvider authority, not a file path.
        assertEquals("com.garmevan.hsluser.fileProvider", install.getData().getAuthority());
        // The file on the phone must equal the package the server serves.
        assertArrayEquals(read(new URL(server.url() + "/files/HSLUser.apk").openStream()), read(new FileInputStream(apk)));
    }

    /**
     * A newer edition on the stand-in, and 检查更新. The phone's package manager knows the app as
     * installed signed with certificate a1b2 and reads the downloaded package as signed with this one.
     */
    private static File update(SettingActivity settings, String certificate) {
        // Raises the first edition's number to 2 so the update check finds a newer one.
        server.rows("editions").get(0).addProperty("editionNo", 2);
        PackageManager packages = settings.getPackageManager();
        // The installed app is recorded as signed with a1b2.
        shadowOf(packages).getInternalMutablePackageInfo(settings.getPackageName()).signatures = new Signature[]{new Signature("a1b2")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = settings.getPackageName();
        archive.signatures = new Signature[]{new Signature(certificate)};
        File apk = new File(ImageUtil.getCacheDirPath(settings), "HSLUser.apk");
        // The archive info is tied to the exact path the app downloads to, so the app reads the
        // downloaded package's signature from it.
        shadowOf(packages).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        ((ListView) settings.findViewById(R.id.id_setting_listview)).performItemClick(null, 3, 0);
        return apk;
    }

    /** Launcher to MainActivity; the system destroys the launcher screen once it has finished. */
    private MainActivity main() throws Exception {
        setUpPhone();
        Activity splash = launcher();
        MainActivity main = started(MainActivity.class);
        // The launcher screen is destroyed by hand, as the system would after it finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        return main;
    }

    /** 13800000001 logged in from Me, which shows the name. */
    private MainActivity loggedIn() throws Exception {
        MainActivity main = main();
        // The account is made after launch and before logging in from Me.
        account("13800000001", "secret1");
        logIn(main, "13800000001", "secret1");
        waitFor("Me logged in", () -> texts(main.getWindow().getDecorView()).contains("用户0001"));
        return main;
    }

    private SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.id_layout_mine).performClick();
        // Me's top-right control opens Settings.
        me(main).getView().findViewById(R.id.id_layout_top_right).performClick();
        return started(SettingActivity.class);
    }

    private <T extends Activity> T open(SettingActivity settings, int item, Class<T> type) {
        ((ListView) settings.findViewById(R.id.id_setting_listview)).performItemClick(null, item, 0);
        return started(type);
    }

    private static MeFragment me(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return (MeFragment) fragment;
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Picks the first platform of the share popup; the text that goes to Android's share sheet. */
    private static String share() {
        // The share popup shows up later, so it is awaited first.
        waitFor("the share popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_share_recyclerview);
        // idle lays out the platform list before its first child is used.
        idle();
        platforms.getChildAt(0).performClick();
        // The chooser wraps the ACTION_SEND intent whose text is returned.
        Intent send = opened(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The phone's contacts: one person with this number. */
    private static void contacts(String number) {
        // Registers a provider for the contacts authority. Phone queries, whose path starts
        // /data/phones, get the number only when the first selection argument is 7. Other queries
        // get one contact with id 7, so a picked contact leads to the number.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Provider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                boolean phones = uri.getPath().startsWith("/data/phones");
                MatrixCursor cursor = new MatrixCursor(phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                        : new String[]{ContactsContract.Contacts._ID});
                if (!phones || "7".equals(args[0])) {
                    cursor.addRow(new Object[]{phones ? number : "7"});
                }
                return cursor;
            }
        });
    }

    /** The phone's gallery: photos the media store lists; their paths. */
    private static String[] gallery(int count) throws Exception {
        // Storage is marked as mounted so the album can read the media store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] paths = new String[count];
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < count; i++) {
            // Each file holds its own text, "photo 0" to "photo 4", so uploads can be told apart
            // by their bytes.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(("photo " + i).getBytes("UTF-8"));
            }
            paths[i] = photo.getAbsolutePath();
            cursor.addRow(new Object[]{paths[i]});
        }
        // Every media store query gets this same cursor, one path per row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Provider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                return cursor;
            }
        });
        return paths;
    }

    /**
     * A content provider base whose writes do nothing, leaving query to each fake.
     */
    private abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A finger drags the row to the left over the list, which draws a frame after each move. */
    private static void swipeLeft(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // Starts 10 px inside the row's right edge, at its vertical middle.
        float y = row.getY() + row.getHeight() / 2f, x = row.getWidth() - 10;
        Canvas screen = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // Eleven events 20 ms apart: a down, nine moves and an up, each 25 px further left, so the
        // finger ends 250 px left of its start.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, x - i * 25, y, 0));
            // Drawing after each event stands for a frame, so view work tied to drawing runs
            // during the drag.
            list.draw(screen);
        }
        idle();
    }

    private static void save(AddAddressActivity add, String message) {
        add.findViewById(R.id.id_layout_top_right).performClick();
        // The screen closes after a successful save, and then its toast must be this message.
        waitFor(message, add::isFinishing);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The user is back on the screen below: it resumes. */
    private static void back(Activity child, Activity parent) {
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // The parent is resumed by hand so the work it does on resume runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        idle();
    }

    /** Waits for the app to start an activity with this action; its intent. */
    private static Intent opened(String action) {
        // A one-slot array lets the lambda keep the found intent.
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            // Drains the queue of started activities and keeps the last intent with this action.
            // Intents with other actions are dropped.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(next.getAction()) ? next : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Dialog dialog() {
        // Waits for a dialog that is still showing, not one already dismissed.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing this text, or the clickable view around it. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Climbs from the view with the text to the nearest clickable parent.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }


    private static void tip(Activity screen, int id, String message) {
        // Reset first, so an earlier toast with the same message cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns no more bytes. The stream is closed at
            // the end.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
