/*
 * Runs a login screen where a user signs in by phone number with either an SMS verification code
 * or a password, then is sent on to the main screen. On start it asks the server whether a session
 * already exists and refreshes the stored session id. Button clicks switch between the two modes,
 * request codes and submit the form. Code requests are counted in preferences, and after three of
 * them a picture captcha must be answered first. A successful send starts a 60-second countdown
 * driven by delayed Handler messages; a successful login resets the counter, signs into the chat
 * service, stores the phone and fetches the latest intention order id.
 */
package com.garmevan.hsluser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.Md5Util;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Current mode, shared by every instance because it is static: 1 means verification-code login
     * and 0 means password login. initData resets it to 1, and attemptLogin rewrites it from the
     * password layout's visibility before submitting.
     */
    private static int loginMode = 1;
    private EditText inviteCodeEdit;
    private TextView passwordLoginTv;
    private RelativeLayout loadingLayout;
    private ImageView passwordStatusIcon;
    private LinearLayout passwordLayout;
    private TextView registerTv;
    /**
     * Picture-captcha text typed into the dialog; once set, it is sent with every later code
     * request of this screen as validCode.
     */
    private String validCode;
    private TextView topRightTv;
    private RelativeLayout topRightLayout;
    private LinearLayout parentLayout;
    private ScrollView scrollView;
    private TextView statusTv;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    private TextView forgetPasswordTv;
    private TextView fastLoginTv;
    private LinearLayout checkLayout;
    private EditText checkNumEdit;
    private Button getCheckNumBtn;
    /**
     * Whether the password is shown as plain text; only togglePasswordVisible flips it.
     */
    private boolean passwordVisible = false;
    /**
     * Seconds left before a new code may be requested; 60 means no countdown is running, and
     * countDown restores 60 when it reaches zero.
     */
    private int countdown = 60;
    /**
     * Each message with what 100 is one countdown tick: it decrements the counter and calls
     * countDown, which posts the next tick one second later, so the loop keeps itself going until
     * countDown clears the queue.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                countdown--;
                countDown();
            }
        }
    };
    /**
     * Re-evaluates all three inputs after any one changes, so the login button is enabled only
     * when the form for the visible mode is complete.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNum = phoneEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            String checkNum = checkNumEdit.getText().toString().trim();
            // An 11-character phone is required in both modes; a 10-digit entry keeps the button
            // disabled whatever else is filled in.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                // The password layout's visibility decides which mode is checked, the same test
                // attemptLogin uses to pick the mode.
                if (passwordLayout.getVisibility() == View.VISIBLE) {
                    // The password is not trimmed, so spaces count toward the 6 to 18 character
                    // range.
                    if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18) {
                        loginBtn.setEnabled(true);
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(checkNum) && checkNum.length() == 6) {
                        loginBtn.setEnabled(true);
                        return;
                    }
                }
                // Reached when the phone is valid but the mode's second field is not, e.g. a
                // 5-character password or a 4-digit code.
                loginBtn.setEnabled(false);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    };
    /**
     * One listener serves every clickable view; the two mode links set loginMode first so
     * switchLoginMode lays out the matching form.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The top-right skip action leaves without logging in, through the same routing
                // used after a successful login.
                case R.id.id_layout_top_right:
                    goToMain();
                    break;
                case R.id.id_login_get_check_num:
                    requestCheckNum();
                    break;
                case R.id.id_forget_password:
                    openFindPassword();
                    break;
                case R.id.id_password_login:
                    loginMode = 0;
                    switchLoginMode();
                    break;
                case R.id.id_fast_login:
                    loginMode = 1;
                    switchLoginMode();
                    break;
                case R.id.id_login_btn:
                    attemptLogin();
                    break;
                case R.id.id_register:
                    openRegister();
                    break;
                case R.id.id_password_status:
                    togglePasswordVisible();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 初始化扯空间
     */
    @Override
    protected void initViews() {
        topRightTv = findView(R.id.id_top_right_tv);
        topRightLayout = findView(R.id.id_layout_top_right);
        parentLayout = findView(R.id.id_parent_layout);
        scrollView = findView(R.id.id_scroll_view);
        statusTv = findView(R.id.id_login_status_tv);
        phoneEdit = findView(R.id.id_login_phone_num);
        passwordEdit = findView(R.id.id_login_password);
        checkLayout = findView(R.id.id_layout_check);
        checkNumEdit = findView(R.id.id_login_check_num);
        getCheckNumBtn = findView(R.id.id_login_get_check_num);
        inviteCodeEdit = findView(R.id.id_login_invite_num);
        loginBtn = findView(R.id.id_login_btn);
        forgetPasswordTv = findView(R.id.id_forget_password);
        fastLoginTv = findView(R.id.id_fast_login);
        passwordLoginTv = findView(R.id.id_password_login);
        loadingLayout = findView(R.id.id_loading_layout);
        passwordStatusIcon = findView(R.id.id_password_status);
        passwordLayout = findView(R.id.id_layout_login_password);
        //分割
        View titleDivider = findView(R.id.id_title_divider);
        //注册
        registerTv = findView(R.id.id_register);

        // Restyles the title bar's right-hand text into the skip action.
        topRightTv.setTextSize(17);
        topRightTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        topRightTv.setText("跳过");

        titleDivider.setVisibility(View.GONE);
        ViewUtils.setBold(statusTv);

        setBottomViews(parentLayout, scrollView);
    }

    /**
     * 初始化设置数据
     */
    @Override
    protected void initData() {
        // Starts each new screen in code-login mode even if an earlier instance left the static
        // field at password mode.
        loginMode = 1;
        // Both requests are asynchronous; if the server reports an existing session,
        // checkLoginStatus leaves this screen without user action.
        checkLoginStatus();
        refreshCookie();
    }

    @Override
    protected void initListeners() {
        topRightLayout.setOnClickListener(clickListener);
        getCheckNumBtn.setOnClickListener(clickListener);
        forgetPasswordTv.setOnClickListener(clickListener);
        fastLoginTv.setOnClickListener(clickListener);
        passwordLoginTv.setOnClickListener(clickListener);
        loginBtn.setOnClickListener(clickListener);
        registerTv.setOnClickListener(clickListener);
        passwordStatusIcon.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        checkNumEdit.addTextChangedListener(inputWatcher);
    }

    /**
     * 向指定手机发送验证码
     */
    private void sendVerificationCode(final String phoneNum) {
        // The request carries a signature computed from the phone number by App.getMd5PhoneNum.
        String signature = App.getMd5PhoneNum(phoneNum);

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("signature", signature);
        // validCode exists only after a captcha has been entered, which requestCheckNum demands
        // from the fourth request on.
        if (!TextUtils.isEmpty(validCode)) {
            params.put("validCode", validCode);
        }

        HttpHelper.postForm("https://api.example/users/sendLoginVerificationCode", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-response=-=", response);
                ViewUtils.hideKeyboard(phoneEdit);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // Code 0 means the SMS was sent: start the countdown and dismiss any open captcha
                // dialog.
                if (code == 0) {//成功
                    countDown();//开始倒计时
                    DialogUtil.dismissAll();
                    showToast("已发送验证码，请注意查收");
                } else {
                    // On a rejected request the server may return a session id in data; it is
                    // stored under the same key refreshCookie writes, before
                    // DialogUtil.refreshPictureCheck runs for a retry.
                    String sessionAttr = (String) simpleBean.getData();
                    if (!TextUtils.isEmpty(sessionAttr)) {
                        PreferenceUtil.putString("session_id", sessionAttr);
                    }
                    DialogUtil.refreshPictureCheck(activity);
                    //不成功
                    if (code == 1040) {
                        // Server code 1040 gets a fixed wrong-code message; any other code shows
                        // the server's own message.
                        showToast("验证码错误，请重新输入!");
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only logs and hides the keyboard; no countdown starts.
                LogUtil.logInfo("-=-=error--=", e.toString());
                ViewUtils.hideKeyboard(phoneEdit);
            }
        });
    }

    /**
     * 要求用户在对话框里面输入验证码，然后再发送短信验证码
     */
    private void showCaptchaThenSendCode(final String phoneNum) {
        // Disabled while the captcha dialog is open so a second request cannot start from the
        // button; the dismiss listener restores it.
        getCheckNumBtn.setEnabled(false);
        DialogUtil.showPictureCheckDialog(activity, new DialogUtil.CodeInputListener() {
            @Override
            public void onCodeInput(String code) {
                // Kept in the field so sendVerificationCode adds it to the request.
                validCode = code;
                sendVerificationCode(phoneNum);
            }
        }, new DialogInterface.OnDismissListener() {
            // While a countdown tick is queued the button must stay disabled, so on dismiss it is
            // re-enabled only when no message 100 is pending.
            @Override
            public void onDismiss(DialogInterface dialog) {
                //对话框关闭后恢复获取按钮（倒计时中除外）
                getCheckNumBtn.setEnabled(!countdownHandler.hasMessages(100));
            }
        });
    }

    private void requestCheckNum() {
        // Validates the phone the same way attemptLogin does, before the request is counted.
        final String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showTip("手机号码不允许为空!");
            return;
        }
        if (phoneNum.length() != 11) {
            showTip("请输入正确的手机号码!");
            return;
        }

        // A stored -1 is treated as no requests yet; the counter persists across launches until a
        // successful login resets it to 0.
        int getCheckNumTime = PreferenceUtil.getInt("get_check_num_time");
        if (getCheckNumTime == -1) {
            getCheckNumTime = 0;
        }
        // Counted before sending, so failed sends count too. Example: stored 2 becomes 3 and still
        // sends directly; stored 3 becomes 4, which exceeds 3 and goes through the captcha dialog.
        getCheckNumTime = getCheckNumTime + 1;
        PreferenceUtil.putInt("get_check_num_time", getCheckNumTime);
        // 超过3次后需先输入图形验证码
        if (getCheckNumTime > 3) {
            showCaptchaThenSendCode(phoneNum);
        } else {
            sendVerificationCode(phoneNum);
        }
    }

    /**
     * 切换登录模式
     */
    private void switchLoginMode() {
        // Holds the input of the mode being hidden; clearing it drops stale text and, through the
        // watcher, re-checks the login button.
        EditText focusedEditText;
        switch (loginMode) {
            // Code mode hides the password row, the forgot-password link and the code-login link,
            // and shows the code row and the password-login link; mode 0 does the reverse.
            case 1:
                passwordLayout.setVisibility(View.GONE);
                forgetPasswordTv.setVisibility(View.GONE);
                fastLoginTv.setVisibility(View.GONE);
                checkLayout.setVisibility(View.VISIBLE);
                passwordLoginTv.setVisibility(View.VISIBLE);
                focusedEditText = passwordEdit;
                break;
            case 0:
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPasswordTv.setVisibility(View.VISIBLE);
                fastLoginTv.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                passwordLoginTv.setVisibility(View.GONE);
                focusedEditText = checkNumEdit;
                break;
            // Any other value leaves the layout as it is and clears nothing.
            default:
                return;
        }
        focusedEditText.setText("");
    }

    // 跳转注册
    private void openRegister() {
        // Finishing here means back navigation from registration does not return to this login
        // screen.
        startActivity(new Intent(activity, RegisterActivity.class));
        finish();
    }

    public void countDown() {
        // The next tick is posted before the zero check; at zero, removeCallbacksAndMessages
        // discards that just-posted tick, which ends the loop.
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
        // Trace: first called with 60 it shows "60s"; each tick lowers the value, and the call
        // with 0, about sixty seconds later, re-enables the button with its original text and
        // green color and resets the counter.
        if (countdown == 0) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdown = 60;
            getCheckNumBtn.setEnabled(true);
            getCheckNumBtn.setText("发送验证码");
            getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_1ACE9B));
        } else {
            getCheckNumBtn.setEnabled(false);
            getCheckNumBtn.setText(countdown + "s");
            getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        }
    }

    /**
     * 获取最新cookie
     */
    public void refreshCookie() {
        // The data field of the response carries a session id, saved under the session_id key that
        // sendVerificationCode also writes.
        HttpHelper.get("https://api.example/users/getCookie", false, new HashMap<>(), new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取最新cookie-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    String sessionAttr = (String) simpleBean.getData();
                    if (!TextUtils.isEmpty(sessionAttr)) {
                        PreferenceUtil.putString("session_id", sessionAttr);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Only a network failure is shown to the user; a missing or empty id leaves the
                // stored value untouched.
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void togglePasswordVisible() {
        // PasswordTransformationMethod masks the text; HideReturnsTransformationMethod shows it
        // plainly.
        if (passwordVisible) {
            passwordVisible = false;
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordStatusIcon.setImageResource(R.drawable.ic_password_close);
        } else {
            passwordVisible = true;
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordStatusIcon.setImageResource(R.drawable.ic_password_open);
        }
        // Keeps the cursor after the last character once the display changes, so typing continues
        // at the end.
        ViewUtils.moveCursorToEnd(passwordEdit);
    }

    @Override
    public void onBackPressed() {
        // In password mode, back returns to code mode instead of closing; only from code mode does
        // it leave the screen.
        if (loginMode == 0) {
            loginMode = 1;
            switchLoginMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 跳转验证手机号
     */
    private void openFindPassword() {
        // Opens the find-password screen with a title extra for its heading.
        startActivity(new Intent(activity, FindPasswordActivity.class).putExtra("title", "验证手机号"));
    }

    /**
     * key: phone 手机号
     * key: beInviteCode 邀请码
     * key: password 密码登录
     * key: verificationCode 验证码登录
     *
     * @param password 密码
     */
    private void submitLogin(final String phone, final String password, final String code) {
        // The loading overlay stays up until either callback hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, String> loginReportParams = new HashMap<>();
        String eventId;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("userType", "0");
        // Any mode other than 1 is sent as password login; the password received here was already
        // MD5-hashed by attemptLogin.
        if (loginMode != 1) {
            eventId = "passwordlogin";
            params.put("password", password);
        } else {
            eventId = "codelogin";
            // The invite code is read from the field again and sent only for code login, and only
            // when non-empty.
            String inviteCode = inviteCodeEdit.getText().toString().trim();
            params.put("verificationCode", code);
            if (!TextUtils.isEmpty(inviteCode)) {
                params.put("beInviteCode", inviteCode);
            }
        }
        // Only the phone number is reported to analytics, under the mode's event id.
        loginReportParams.put("phone", phone);
        AnalyticsUtils.reportEventWithParams(eventId, loginReportParams);
        HttpHelper.postForm("https://api.example/users/login", false, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=response-=-", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean == null) {
                    showToast("网络异常，请稍后重试!");
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    // Resets the code-request counter so later requests start without a captcha.
                    PreferenceUtil.putInt("get_check_num_time", 0);

                    // The chat login and the order lookup are asynchronous and are started before
                    // goToMain may finish this activity.
                    loginChat(phone);

                    PreferenceUtil.putString("current_phone", phone);

                    fetchLastIntentionOrderId();

                    showToast("登录成功!");
                    ViewUtils.hideKeyboard(phoneEdit);
                    goToMain();
                } else {
                    // Non-zero codes show the server's message and leave the form as filled.
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=-error=-=", e.toString());
                ViewUtils.hideKeyboard(phoneEdit);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 登录环信聊天
     */
    private void loginChat(final String phone) {
        // Signs into the chat service with the phone as user name and a password formed by
        // prefixing the phone number.
        EMClient.getInstance().login(phone, "chatuser_" + phone, new EMCallBack() {
            @Override
            public void onSuccess() {
                //登录环信
                LogUtil.logInfo("-=-=-登录环信=-=-=", phone + "======");
                LogUtil.logInfo("-=-登录环信成功-=-", "=====");

                // Groups and conversations are loaded only after the chat login succeeds.
                loadChatData();
            }

            @Override
            public void onError(int i, String s) {
                // A chat login error is only logged; the app login has already succeeded and is
                // not undone.
                LogUtil.logInfo("-=-=-登录环信=-=-=", phone + "======");
                LogUtil.logInfo("-=-登录环信失败-=-" + s, "======");
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtil.logInfo("-=-登录环信中-=-", "");
            }
        });
    }

    private void loadChatData() {
        //子线程中执行
        new Thread() {
            @Override
            public void run() {
                super.run();
                // These EMClient calls run on a background thread; a failed server fetch of joined
                // groups is only printed, and the locally stored groups and conversations are
                // still loaded.
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                EMClient.getInstance().groupManager().loadAllGroups();//子线程中执行
                EMClient.getInstance().chatManager().loadAllConversations();//子线程中执行
            }
        }.start();
    }

    private void attemptLogin() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String code = checkNumEdit.getText().toString().trim();
        String inviteCode = inviteCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showTip("手机号码不允许为空!");
            return;
        }
        if (phone.length() != 11) {
            showTip("请输入正确的手机号码!");
            return;
        }
        // The visible layout, not the stored mode, decides which checks run, so the submitted mode
        // always matches the form the user sees.
        int isVisible = passwordLayout.getVisibility();
        loginMode = (isVisible == View.VISIBLE) ? 0 : 1;
        switch (loginMode) {
            case 0://密码登录
                if (TextUtils.isEmpty(password)) {
                    showTip("请输入密码!");
                    return;
                }
                // Same 6 to 18 character range the watcher uses to enable the button.
                if (password.length() < 6 || password.length() > 18) {
                    showTip("密码格式错误,请输入6-18位密码!");
                    return;
                }
                // The password is hashed with MD5 before sending; if the algorithm is unavailable
                // nothing is submitted and no message is shown.
                try {
                    password = Md5Util.md5(password);
                    submitLogin(phone, password, "");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            case 1://验证码登录
                if (TextUtils.isEmpty(code)) {
                    showTip("请输入验证码!");
                    return;
                }
                if (code.length() != 6) {
                    showTip("验证码格式错误!");
                    return;
                }
                // An empty invite code is allowed; a non-empty one must be 7 to 10 characters, so
                // a 6-character code is rejected.
                if (inviteCode.length() > 0) {
                    if (inviteCode.length() < 7 || inviteCode.length() > 10) {
                        showTip("请输入正确的邀请码!");
                        return;
                    }
                }
                // An empty password is passed because submitLogin ignores it in code mode.
                submitLogin(phone, "", code);
                break;
        }
    }

    /**
     * 跳转首页
     */
    private void goToMain() {
        // App.isOpenMain decides whether MainActivity is started; either way this screen finishes.
        if (App.isOpenMain) {
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void fetchLastIntentionOrderId() {
        HttpHelper.get("https://api.example/intentionOrders/findLastId", true, new HashMap<>(), new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取最新订单号=-=-", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                // data is parsed without a declared type, and Gson turns JSON numbers into Double,
                // hence the double cast before the int conversion; e.g. 1234.0 is stored as
                // "1234".
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                int intentionOrderId = 0;
                if (simpleBean.getData() != null) {
                    intentionOrderId = (int) ((double) simpleBean.getData());
                }
                // On code 0 the id is stored, and an id of 0 or missing data stores an empty
                // string.
                if (code == 0) {//成功
                    if (intentionOrderId != 0) {
                        PreferenceUtil.putString("current_intentionorder_id", intentionOrderId + "");
                    } else {
                        PreferenceUtil.putString("current_intentionorder_id", "");
                    }
                } else {//不成功
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 判断用户是否登录
     */
    private void checkLoginStatus() {
        HttpHelper.get("https://api.example/users/isLogin", true, new HashMap<>(), new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-isLogin_response=--", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // data is expected to be a Boolean; a null or false value keeps the user on this
                // screen.
                Boolean isLogin = (Boolean) simpleBean.getData();
                if (code == 0) {
                    if (isLogin != null && isLogin) {//已经登录
                        goToMain();
                    }
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure is silent, so the user can still log in by hand.
                LogUtil.logInfo("-=-isLogin_error=--", e.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is paired: onPageEnd here and onPageStart in onResume, both
        // under the same page name.
        MobclickAgent.onPageEnd("loginView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("loginView");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the handler stops updating the button after the
        // screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
