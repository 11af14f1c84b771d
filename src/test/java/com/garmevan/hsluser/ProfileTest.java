/*
 * Covers the profile screens that take photos and text: avatar and nickname, real-name
 * verification and the work card. Each test goes through profile, which creates the account,
 * optionally edits the server's user row before login, logs in and opens the profile from Me's
 * header. camera and album then answer the screen's start-for-result requests with the fixed PNG
 * bytes. Assertions read the user JsonObject kept in a field after each step and fetch uploaded
 * files back over HTTP. root, tip and type are shared helpers from WalletTest.
 */
package com.garmevan.hsluser;

import static com.garmevan.hsluser.WalletTest.root;
import static com.garmevan.hsluser.WalletTest.tip;
import static com.garmevan.hsluser.WalletTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garmevan.hsluser.activity.AutonymActivity;
import com.garmevan.hsluser.activity.InputActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyBasicMessageActivity;
import com.garmevan.hsluser.activity.SinglePhotoActivity;
import com.garmevan.hsluser.activity.UserRuleActivity;
import com.garmevan.hsluser.activity.WorkCardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Profile, real-name verification and work card: photos from the camera or the album, uploaded to the stand-in. */
public class ProfileTest extends AppTest {
    /**
     * The ID number typed into the form and compared with the user row's idNo.
     */
    static final String ID = "11010519491231002X";
    /**
     * The bytes written for every camera and album picture, so album uploads can be compared byte
     * for byte.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Set by profile and used again after the profile screen is left.
     */
    private MainActivity main;
    /**
     * The server's live user row, read after each action to see what the app sent.
     */
    private JsonObject user;

    @Test
    public void avatarFromTheCameraAndNewNicknameShowOnMe() throws Exception {
        MyBasicMessageActivity profile = profile("13800000001");
        profile.findViewById(R.id.id_layout_my_header).performClick();
        popupClick(R.id.id_take_photo_tv);
        camera(profile);
        waitFor("avatar upload", () -> user.get("avatarImageUrl").getAsString().contains("/files/"));
        // A camera picture is only checked to be non-empty, while album pictures are compared byte
        // for byte.
        assertTrue(fetch(user.get("avatarImageUrl").getAsString()).length > 0);

        profile.findViewById(R.id.id_layout_my_name).performClick();
        InputActivity input = started(InputActivity.class);
        type(input, R.id.id_input_et, "新昵称");
        input.findViewById(R.id.id_save_btn).performClick();
        returns(input, profile);
        assertEquals("新昵称", user.get("username").getAsString());
        waitFor("new name on profile", () -> texts(root(profile)).contains("新昵称"));

        // Back on Me, the tab shows the new name when it comes into view again.
        profile.findViewById(R.id.id_layout_back).performClick();
        // Switching to Home and back to Me brings the tab into view again, which is when it shows
        // the new name.
        main.findViewById(R.id.id_layout_home).performClick();
        main.findViewById(R.id.id_layout_mine).performClick();
        waitFor("new name on Me", () -> texts(root(main)).contains("新昵称"));
    }

    @Test
    public void realNameVerificationSendsNameIdAndBothSides() throws Exception {
        // Waiting for the unverified text means the profile has loaded its real-name row.
        MyBasicMessageActivity profile = profile("未认证");
        profile.findViewById(R.id.id_layout_real_notify).performClick();
        AutonymActivity autonym = started(AutonymActivity.class);
        type(autonym, R.id.id_real_name, "张三");
        type(autonym, R.id.id_card_num, ID);
        autonym.findViewById(R.id.id_front_card).performClick();
        popupClick(R.id.id_take_photo_tv);
        camera(autonym);
        autonym.findViewById(R.id.id_back_card).performClick();
        popupClick(R.id.id_select_photo_tv);
        album(autonym);
        // The agreement must be accepted or the submit is refused, as the next test shows.
        autonym.findViewById(R.id.id_isagree_tv).performClick();
        autonym.findViewById(R.id.id_submit_btn).performClick();
        returns(autonym, profile);

        assertEquals("张三", user.get("realName").getAsString());
        assertEquals(ID, user.get("idNo").getAsString());
        // Status 2 is what the profile then shows as verified.
        assertEquals(2, user.get("realNameStatus").getAsInt());
        assertTrue(fetch(user.get("positiveImageUrl").getAsString()).length > 0);
        assertArrayEquals(PNG, fetch(user.get("negativeImageUrl").getAsString()));
        waitFor("verified", () -> texts(root(profile)).contains("已认证"));
    }

    @Test
    public void realNameVerificationNeedsEveryField() throws Exception {
        MyBasicMessageActivity profile = profile("未认证");
        profile.findViewById(R.id.id_layout_real_notify).performClick();
        AutonymActivity autonym = started(AutonymActivity.class);
        // Each tip clicks submit and waits for the message of the first missing field, so the
        // order of these steps follows the order of the app's checks.
        tip(autonym, R.id.id_submit_btn, "请填写真实姓名!");
        type(autonym, R.id.id_real_name, "张三");
        tip(autonym, R.id.id_submit_btn, "请填写身份证号码!");
        type(autonym, R.id.id_card_num, ID);
        tip(autonym, R.id.id_submit_btn, "请上传身份证正面照!");
        autonym.findViewById(R.id.id_front_card).performClick();
        popupClick(R.id.id_select_photo_tv);
        album(autonym);
        tip(autonym, R.id.id_submit_btn, "请上传身份证反面照!");
        autonym.findViewById(R.id.id_back_card).performClick();
        popupClick(R.id.id_select_photo_tv);
        album(autonym);
        tip(autonym, R.id.id_submit_btn, "请同意示例平台个人协议!");
        // No real name on the row shows that none of the refused submits reached the server.
        assertFalse(user.has("realName"));

        autonym.findViewById(R.id.id_user_own_rule).performClick();
        UserRuleActivity rule = started(UserRuleActivity.class);
        assertTrue(rule.getIntent().getStringExtra("ruleUrl").endsWith("/agreements/realname.html"));
    }

    @Test
    public void rejectedWorkCardIsSentAgainWithItsPhoto() throws Exception {
        MyBasicMessageActivity profile = profile(null);
        // The work card row shows the rejected state together with the reason set by
        // profile(null).
        waitFor("work card row", () -> texts(root(profile)).contains("审核失败.照片模糊"));
        profile.findViewById(R.id.id_layout_workcertificate).performClick();
        WorkCardActivity card = started(WorkCardActivity.class);
        // The work card screen refuses without a photo, using the same message as the ID front
        // side.
        tip(card, R.id.id_upload_check_btn, "请上传身份证正面照!");
        card.findViewById(R.id.id_work_card).performClick();
        popupClick(R.id.id_select_photo_tv);
        album(card);
        card.findViewById(R.id.id_upload_check_btn).performClick();
        waitFor("work card sent", card::isFinishing);
        // After sending, the card status is 1 and the photo is stored byte for byte.
        assertEquals(1, user.get("workCardStatus").getAsInt());
        assertArrayEquals(PNG, fetch(user.get("workCardUrl").getAsString()));
    }

    /**
     * The user logs in from Me's header and opens the profile from it, once it shows this text;
     * without one, staff have made the user a liaison man whose work card they rejected.
     */
    private MyBasicMessageActivity profile(String shown) throws Exception {
        account("13800000001", "abc123");
        // The first users row is the account just made.
        user = server.rows("users").get(0);
        if (shown == null) {
            // The row is edited before logging in, so the app reads these values from the start.
            user.addProperty("liaisonMan", 1);
            user.addProperty("workCardStatus", 3);
            user.addProperty("workCardReasons", "照片模糊");
        }
        main = logIn(launch(), "13800000001", "abc123");
        waitFor("name on Me", () -> texts(root(main)).contains("用户0001"));
        main.findViewById(R.id.id_me_header).performClick();
        MyBasicMessageActivity profile = started(MyBasicMessageActivity.class);
        // With null no text is awaited, and the caller waits for its own text.
        waitFor("profile", () -> shown == null || texts(root(profile)).contains(shown));
        return profile;
    }

    /** What the stand-in serves at a URL. */
    static byte[] fetch(String url) throws Exception {
        // Uses a fresh client without a session and returns the body bytes whatever the status is.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** Clicks a view in the popup on top. */
    static void popupClick(int id) {
        // Taps a view in the latest popup window, so a popup must have been opened just before.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The camera app the screen asked for takes a picture into the file it was given. */
    static void camera(Activity screen) throws Exception {
        // Takes the next start-for-result request, which must be an image capture with an
        // EXTRA_OUTPUT uri.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written through the content resolver to the given uri, as a camera app
        // does.
        try (OutputStream o = screen.getContentResolver().openOutputStream(out)) {
            o.write(PNG);
        }
        // RESULT_OK with no data, as for a capture written to a given output. idle then lets the
        // screen handle the result.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The album screen returns a picture on the phone. */
    static void album(Activity screen) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The request must go to SinglePhotoActivity, the app's own picker.
        assertEquals(SinglePhotoActivity.class.getName(), asked.intent.getComponent().getClassName());
        // createTempFile gives a new name each time, so both sides in one test get separate files.
        File picture = File.createTempFile("photo", ".png", screen.getExternalCacheDir());
        try (OutputStream o = new FileOutputStream(picture)) {
            o.write(PNG);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("path", "file://" + picture));
        idle();
    }
}
