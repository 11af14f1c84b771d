/*
 * Drives the login, register, password-reset and logout screens through clicks and typed text
 * against the server that AppTest starts for each test. The tests check both what the app shows
 * (toasts, labels, finishing activities) and what the server holds afterwards (user rows, SMS
 * codes, picture codes). Screens must be taken up with started() in the order the app opens them,
 * because started() drains the whole queue of started intents and drops those of other classes.
 * waitFor() lets the main looper run until asynchronous network replies land. The private helpers
 * at the end wrap typing, click-then-read-toast, stepping the looper clock and looking up server
 * rows.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.activity.FindPasswordActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyMessageActivity;
import com.garmevan.hsluser.activity.RegisterActivity;
import com.garmevan.hsluser.activity.SetPasswordActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.UserRuleActivity;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.util.Md5Util;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The account jobs: log in, register, reset the login password, log out. */
public class AccountTest extends AppTest {
    @Test
    public void smsLoginWithInviteCodeShowsTheUserOnMe() throws Exception {
        // The inviter is created over HTTP by account() before launch, not through the screens, so
        // its row already carries an inviteCode to copy.
        account("13800000001", "secret1");
        String invite = user("13800000001").get("inviteCode").getAsString();
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        type(login, R.id.id_login_phone_num, "13900000002");
        login.findViewById(R.id.id_login_get_check_num).performClick();
        // The label reads 60s only after the request is accepted. seconds(1) then moves only the
        // main looper's clock, and the label must drop to 59s.
        waitFor("the countdown", () -> "60s".equals(text(login, R.id.id_login_get_check_num)));
        seconds(1);
        assertEquals("59s", text(login, R.id.id_login_get_check_num));
        // The code is read from what the server recorded for the phone, as a user would read it
        // from the SMS.
        type(login, R.id.id_login_check_num, server.smsCode("13900000002"));
        type(login, R.id.id_login_invite_num, invite);
        assertTrue(login.findViewById(R.id.id_login_btn).isEnabled());
        login.findViewById(R.id.id_login_btn).performClick();
        // Login starts MainActivity, which started() hands to the running main as a new intent.
        // returns() then delivers Login's result to main.
        started(MainActivity.class);
        returns(login, main);

        // The name comes from a network reply, so the test waits for it rather than checking once.
        waitFor("the name on Me", () -> texts(main.getWindow().getDecorView()).contains("用户0002"));
        // The new user's row must name the inviter's code as the one it was invited with.
        assertEquals(invite, user("13900000002").get("beInviteCode").getAsString());
        assertEquals("13900000002", PreferenceUtil.getString("current_phone"));
        assertEquals("13900000002", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void afterThreeCodesThePictureCodeComesFirst() throws Exception {
        LoginActivity login = openLogin(launch());
        type(login, R.id.id_login_phone_num, "13900000002");
        // Each round waits out the full 60-second countdown so the button can be clicked again.
        // The fourth click is the one under test.
        for (int i = 0; i < 3; i++) {
            login.findViewById(R.id.id_login_get_check_num).performClick();
            waitFor("code " + i, () -> "60s".equals(text(login, R.id.id_login_get_check_num)));
            seconds(60);
        }
        // Kept to show that the fourth click sends no SMS until the picture code is answered.
        String third = server.smsCode("13900000002");
        login.findViewById(R.id.id_login_get_check_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(third, server.smsCode("13900000002"));

        String shown = picture(dialog);
        // Typing alone triggers the check, with no button clicked. Choosing between 1111 and 2222
        // guarantees an answer that differs from the one shown.
        type(dialog, R.id.id_check_num, shown.equals("1111") ? "2222" : "1111");
        waitFor("the refusal", () -> "验证码错误，请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        type(dialog, R.id.id_check_num, picture(dialog));
        // Only the right picture code closes the dialog and lets a new SMS go out, after which the
        // stored code is no longer the third one.
        waitFor("the SMS", () -> !dialog.isShowing());
        assertEquals("已发送验证码，请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(third.equals(server.smsCode("13900000002")));
    }

    /** The sign button asks for a login without opening Main again: Login just closes. */
    @Test
    public void passwordLoginFromTheSignButtonClosesLogin() throws Exception {
        account("13800000001", "secret1");
        MainActivity main = launch();
        View sign = main.findViewById(R.id.id_sign_iv);
        long now = SystemClock.uptimeMillis();
        // A DOWN and UP at (5,5) are dispatched by hand as a finger tap, rather than through
        // performClick().
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        LoginActivity login = started(LoginActivity.class);
        login.findViewById(R.id.id_password_login).performClick();
        type(login, R.id.id_login_phone_num, "13800000001");
        type(login, R.id.id_login_password, "secret1");
        login.findViewById(R.id.id_login_btn).performClick();
        waitFor("login to close", login::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // Nothing was started after Login, which shows Main was not opened again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
    }

    /** Back leaves the login screen, also after the last one was left in password mode. */
    @Test
    public void backLeavesLoginAfterOneLeftInPasswordMode() throws Exception {
        MainActivity main = launch();
        LoginActivity first = openLogin(main);
        first.findViewById(R.id.id_password_login).performClick();
        // The top-right view leaves Login for Main while Login is in password mode. loginMode is a
        // static field that AppTest puts back to 1 before each test, so within one test the first
        // Login's state can reach the second.
        first.findViewById(R.id.id_layout_top_right).performClick();
        started(MainActivity.class);
        LoginActivity again = openLogin(main);
        again.onBackPressed();
        // Back on the second Login must finish it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginChecksItsInputBeforeSending() throws Exception {
        account("13800000001", "secret1");
        LoginActivity login = openLogin(launch());
        // Each tip() clears the toast record, clicks and waits for that exact text. So these lines
        // trace the screen's checks in order: empty phone, a ten-digit phone, missing code, a
        // five-digit code, then the invite.
        tip(login, R.id.id_login_get_check_num, "手机号码不允许为空!");
        type(login, R.id.id_login_phone_num, "1380000000");
        tip(login, R.id.id_login_get_check_num, "请输入正确的手机号码!");
        // A malformed phone never reaches the server, since no SMS code is recorded for it.
        assertNull(server.smsCode("1380000000"));
        type(login, R.id.id_login_phone_num, "13800000001");
        tip(login, R.id.id_login_btn, "请输入验证码!");
        type(login, R.id.id_login_check_num, "12345");
        // With a five-digit code the button is disabled, yet tip() still gets the format message,
        // because performClick() calls the click listener whatever the enabled state.
        assertFalse(login.findViewById(R.id.id_login_btn).isEnabled());
        tip(login, R.id.id_login_btn, "验证码格式错误!");
        type(login, R.id.id_login_check_num, "123456");
        type(login, R.id.id_login_invite_num, "123456");
        tip(login, R.id.id_login_btn, "请输入正确的邀请码!");

        // In password mode the button checks the password in place of the SMS code. Per the
        // message, the password must be 6 to 18 characters, so the five-character "secre" fails.
        login.findViewById(R.id.id_password_login).performClick();
        tip(login, R.id.id_login_btn, "请输入密码!");
        type(login, R.id.id_login_password, "secre");
        tip(login, R.id.id_login_btn, "密码格式错误,请输入6-18位密码!");
        type(login, R.id.id_login_password, "secret2");
        login.findViewById(R.id.id_login_btn).performClick();
        // The wrong pair reaches the server and is refused there. Login stays open and no phone is
        // saved as current.
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceUtil.getString("current_phone"));
    }

    @Test
    public void registerWithTheAgreementLogsTheNewUserIn() throws Exception {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.id_register).performClick();
        RegisterActivity register = started(RegisterActivity.class);
        // Opening Register finishes Login, so after registering, the app returns straight to Main.
        assertTrue(login.isFinishing());
        register.findViewById(R.id.id_user_rule).performClick();
        UserRuleActivity rule = started(UserRuleActivity.class);
        // The agreement link passes its page address as the ruleUrl extra.
        assertEquals("https://app.sample.example/agreements/service.html", rule.getIntent().getStringExtra("ruleUrl"));

        type(register, R.id.id_phone_num, "13900000003");
        // Cleared first so the wait below matches this request's confirmation and not an older
        // toast.
        ShadowToast.reset();
        register.findViewById(R.id.id_get_check_num).performClick();
        waitFor("the SMS code", () -> server.smsCode("13900000003") != null
                && "已发送验证码，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.id_check_num, server.smsCode("13900000003"));
        type(register, R.id.id_password, "secret3");
        ((CheckBox) register.findViewById(R.id.id_tick_check_box)).setChecked(true);
        register.findViewById(R.id.id_register_btn).performClick();
        started(MainActivity.class);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the password, the same form account() sends, so the check
        // hashes the plain text with Md5Util.
        assertEquals(Md5Util.md5("secret3"), user("13900000003").get("password").getAsString());
        assertEquals("13900000003", EMClient.getInstance().getCurrentUser());
        // The tab is reselected through Home before the name on Me is awaited.
        main.findViewById(R.id.id_layout_home).performClick();
        main.findViewById(R.id.id_layout_mine).performClick();
        waitFor("the name on Me", () -> texts(main.getWindow().getDecorView()).contains("用户0003"));
    }

    @Test
    public void registerRefusesATakenPhoneAnUntickedAgreementAndAWrongCode() throws Exception {
        account("13800000001", "secret1");
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.id_register).performClick();
        RegisterActivity register = started(RegisterActivity.class);
        type(register, R.id.id_phone_num, "13800000001");
        // account() already left an SMS code for this phone. The refusal below must not replace
        // it.
        String code = server.smsCode("13800000001");
        tip(register, R.id.id_get_check_num, "此手机号已注册过本平台，请直接登录!");
        assertEquals(code, server.smsCode("13800000001"));

        type(register, R.id.id_phone_num, "13900000003");
        ShadowToast.reset();
        register.findViewById(R.id.id_get_check_num).performClick();
        waitFor("the SMS code", () -> server.smsCode("13900000003") != null
                && "已发送验证码，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.id_check_num, server.smsCode("13900000003"));
        type(register, R.id.id_password, "secret3");
        // With phone, code and password all valid, the unticked agreement is the first thing
        // refused.
        tip(register, R.id.id_register_btn, "请勾选同意协议内容!");
        ((CheckBox) register.findViewById(R.id.id_tick_check_box)).setChecked(true);
        // Any six-digit value other than the stored code will do, and choosing between two values
        // guarantees it differs.
        type(register, R.id.id_check_num, server.smsCode("13900000003").equals("111111") ? "222222" : "111111");
        tip(register, R.id.id_register_btn, "验证码错误");
        // No row exists for the phone, so the refused attempt created no account.
        assertNull(user("13900000003"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgotPasswordOnLoginThenOnlyTheNewOneWorks() throws Exception {
        account("13800000001", "secret1");
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.id_password_login).performClick();
        login.findViewById(R.id.id_forget_password).performClick();
        // reset() fills in FindPasswordActivity and waits for it to close. The same Login is still
        // behind it, so typing continues there.
        reset(started(FindPasswordActivity.class), "secret9");

        type(login, R.id.id_login_phone_num, "13800000001");
        type(login, R.id.id_login_password, "secret1");
        // After the reset the server refuses the old password with the same message it gives any
        // wrong pair.
        tip(login, R.id.id_login_btn, "手机号或密码错误");
        type(login, R.id.id_login_password, "secret9");
        login.findViewById(R.id.id_login_btn).performClick();
        started(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
        account("13800000001", "secret1");
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.id_password_login).performClick();
        login.findViewById(R.id.id_forget_password).performClick();
        FindPasswordActivity find = started(FindPasswordActivity.class);
        type(find, R.id.id_find_phone_num, "13900000009");
        // An unregistered phone is refused before any code is sent.
        tip(find, R.id.id_find_get_check_num, "该手机号未注册");
        type(find, R.id.id_find_phone_num, "13800000001");
        ShadowToast.reset();
        find.findViewById(R.id.id_find_get_check_num).performClick();
        waitFor("the SMS code", () -> server.smsCode("13800000001") != null
                && "已发送验证码，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.id_find_check_num, server.smsCode("13800000001").equals("111111") ? "222222" : "111111");
        type(find, R.id.id_find_password, "secret9");
        tip(find, R.id.id_find_sure_btn, "验证码错误");
        // The stored hash is still that of secret1, so the wrong code changed nothing on the
        // server.
        assertEquals(Md5Util.md5("secret1"), user("13800000001").get("password").getAsString());
    }

    @Test
    public void settingsAccountSecurityResetsTheLoginPassword() throws Exception {
        MainActivity main = loggedIn();
        SettingActivity settings = openSettings(main);
        ListView menu = settings.findViewById(R.id.id_setting_listview);
        // Item 0 of the settings list is the entry this test uses. performItemClick with a null
        // view runs the list's item listener directly.
        menu.performItemClick(null, 0, 0);
        started(SetPasswordActivity.class).findViewById(R.id.id_layout_login_password).performClick();
        reset(started(FindPasswordActivity.class), "secret9");
        assertEquals(Md5Util.md5("secret9"), user("13800000001").get("password").getAsString());
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndLeavesOnlyLogin() throws Exception {
        MainActivity main = loggedIn();
        SettingActivity settings = openSettings(main);
        View logout = settings.findViewById(R.id.id_logout);
        // The button is not visible at once, so the click waits until it is.
        waitFor("the logout button", () -> logout.getVisibility() == View.VISIBLE);
        logout.performClick();
        LoginActivity login = started(LoginActivity.class);
        // A request still in flight may meet the ended session (8000) and toast after this one.
        assertTrue(ShadowToast.showedToast("退出登录成功!"));
        // Both Main and Settings are finishing, so Login is left as the only screen. The saved
        // phone and the chat client's user are both cleared as well.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", PreferenceUtil.getString("current_phone"));
        assertNull(EMClient.getInstance().getCurrentUser());

        // Skipping the login shows Me logged out: the server's session has ended.
        login.findViewById(R.id.id_layout_top_right).performClick();
        MainActivity again = started(MainActivity.class);
        again.findViewById(R.id.id_layout_mine).performClick();
        waitFor("Me logged out", () -> texts(again.getWindow().getDecorView()).contains("点击登录"));
    }

    @Test
    public void code8000LogsOutByItself() throws Exception {
        MainActivity main = loggedIn();
        // The server forgets its sessions.
        server.stop();
        // The new server listens on the same port, so the app's address still works, but it holds
        // none of the old sessions. port() recovers that port from the URL.
        server = StandInServer.start(port());
        // me() finds the view inside the Me fragment, because other tabs reuse the id.
        me(main, R.id.id_layout_message).performClick();
        // The message screen opens first, and Login follows once the request is refused.
        started(MyMessageActivity.class);
        started(LoginActivity.class);
        assertEquals("用户未登录，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtil.getString("current_phone"));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    /**
     * Login is reached the way a user does it: the Me tab, then its header.
     */
    private LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.id_layout_mine).performClick();
        main.findViewById(R.id.id_me_header).performClick();
        return started(LoginActivity.class);
    }

    /** 13800000001 logged in with its password from Me, which shows the name. */
    private MainActivity loggedIn() throws Exception {
        account("13800000001", "secret1");
        MainActivity main = logIn(launch(), "13800000001", "secret1");
        // The name only appears after the Me tab's network reply, so the wait also guarantees the
        // login finished.
        waitFor("Me logged in", () -> texts(main.getWindow().getDecorView()).contains("用户0001"));
        return main;
    }

    private SettingActivity openSettings(MainActivity main) {
        // The settings entry is the Me tab's top-right view.
        me(main, R.id.id_layout_top_right).performClick();
        return started(SettingActivity.class);
    }

    /** A view of the Me tab (other tabs use the same ids). */
    private static View me(MainActivity main, int id) {
        // Only fragments the manager currently holds are searched. If no MeFragment is attached,
        // the test fails with an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Fills in the reset screen for 13800000001 with its SMS code; the screen closes. */
    private static void reset(FindPasswordActivity find, String password) {
        type(find, R.id.id_find_phone_num, "13800000001");
        // Cleared so the wait matches this request's confirmation and not an earlier identical
        // toast.
        ShadowToast.reset();
        find.findViewById(R.id.id_find_get_check_num).performClick();
        waitFor("the SMS code", () -> server.smsCode("13800000001") != null
                && "已发送验证码，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.id_find_check_num, server.smsCode("13800000001"));
        type(find, R.id.id_find_password, password);
        find.findViewById(R.id.id_find_sure_btn).performClick();
        // The screen finishes only if both the SMS code and the new password were accepted. The
        // success toast is checked after that.
        waitFor("the reset", find::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks and waits for the message the screen then shows. */
    private static void tip(Activity screen, int id, String message) {
        // Clearing first matters when the same message is expected twice. Otherwise a stale toast
        // with that text would end the wait before the click had any effect.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setText fires the field's text watchers but sends no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current label, as with the countdown on the code button.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The clock moves on second by second, as the countdown sees it. */
    private static void seconds(int n) {
        // For n = 60, this advances the main looper sixty times, one second each.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The picture code the dialog shows, once loaded: the stand-in drew it for the app's session. */
    private static String picture(Dialog dialog) {
        // The app's session id, kept in preferences, is the key under which the server holds the
        // picture code.
        String session = PreferenceUtil.getString("session_id");
        ImageView image = dialog.findViewById(R.id.id_picture_check);
        // Both must hold: the image has loaded in the dialog, and the server has a code stored for
        // that session.
        waitFor("the picture", () -> image.getDrawable() != null && server.captcha(session) != null);
        return server.captcha(session);
    }

    private static int port() {
        // The greedy pattern removes everything up to the last colon. For a URL ending in ":8080",
        // only "8080" is left to parse.
        return Integer.parseInt(server.url().replaceAll(".*:", ""));
    }

    private static JsonObject user(String phone) {
        // A linear scan of the server's users table by phone. It returns null when no row matches,
        // which registerRefuses relies on.
        for (JsonObject u : server.rows("users")) {
            if (phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        return null;
    }
}
