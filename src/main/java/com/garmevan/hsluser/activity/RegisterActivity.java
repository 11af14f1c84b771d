/*
 * Drives account sign-up by phone number: it checks the input, asks the server whether the number
 * is already registered, requests an SMS code, and submits the registration with an MD5-hashed
 * password. Clicks and focus changes all funnel into checkPhoneRegistered, whose mode argument
 * decides what follows: 0 only warns about an existing account, 1 continues to requestCheckCode
 * and sendVerificationCode, and 2 continues to validateAndRegister and registerAccount. A request
 * counter kept in preferences switches code requests to a picture-captcha dialog after three
 * requests, and a Handler message loop drives the resend countdown. A successful registration
 * resets that counter, signs into the Hyphenate chat service, stores the phone, fetches the latest
 * intention order id and leaves the screen.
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
import android.widget.CheckBox;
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
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.SimpleBean;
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

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private TextView skipTv;
    private EditText phoneEdit, checkNumEdit, passwordEdit, inviteEdit;
    private TextView getCheckNumTv;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView userRuleTv;
    private RelativeLayout loadingLayout, topRightLayout;
    private ImageView passwordStatusView;  // 密码显示
    private TextView loginTv;  // 去登录
    /**
     * True while the password is shown as plain text; togglePasswordVisible flips it together with
     * the eye icon.
     */
    private boolean isOpenEye = false;
    private LinearLayout parentLayout;
    private ScrollView scrollView;

    /**
     * Seconds left in the resend countdown; countDown lowers it through the handler and puts it
     * back to 60 when it reaches zero.
     */
    private int settingSeconds = 60;
    /**
     * Holds the text typed into the picture-captcha dialog; nothing here clears it, so once set it
     * is sent with every later code request.
     */
    private String validCode;   // 验证码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        skipTv = findView(R.id.id_top_right_tv);
        topRightLayout = findView(R.id.id_layout_top_right);
        View divider = findView(R.id.id_title_divider);
        TextView statusTv = findView(R.id.id_register_status_tv);

        scrollView = findView(R.id.id_scroll_view);
        parentLayout = findView(R.id.id_parent_layout);
        phoneEdit = findView(R.id.id_phone_num);
        checkNumEdit = findView(R.id.id_check_num);
        getCheckNumTv = findView(R.id.id_get_check_num);
        passwordEdit = findView(R.id.id_password);
        inviteEdit = findView(R.id.id_invite_num);
        registerButton = findView(R.id.id_register_btn);
        agreeCheckBox = findView(R.id.id_tick_check_box);
        userRuleTv = findView(R.id.id_user_rule);
        loadingLayout = findView(R.id.id_loading_root_layout);
        passwordStatusView = findView(R.id.id_password_status);
        loginTv = findView(R.id.id_login);

        // The title bar's right slot becomes a grey skip action, and the title divider is hidden.
        skipTv.setText("跳过");
        skipTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        skipTv.setTextSize(17);
        divider.setVisibility(View.GONE);
        ViewUtils.setBold(statusTv);

        setBottomViews(parentLayout, scrollView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // One click listener serves every button and branches on the view id.
        topRightLayout.setOnClickListener(clickListener);
        userRuleTv.setOnClickListener(clickListener);
        passwordStatusView.setOnClickListener(clickListener);
        loginTv.setOnClickListener(clickListener);

        getCheckNumTv.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        // Leaving the phone field triggers a mode-0 lookup, so the user is warned early if the
        // number already has an account.
        phoneEdit.setOnFocusChangeListener(focusListener);
        // One watcher is attached to three fields because it re-reads all of them on every change,
        // not just the edited one.
        phoneEdit.addTextChangedListener(simpleWatchInput);
        checkNumEdit.addTextChangedListener(simpleWatchInput);
        passwordEdit.addTextChangedListener(simpleWatchInput);
    }

    /**
     * Enables the register button only when every field has a plausible length; the full checks
     * with messages run later in validateAndRegister.
     */
    private TextWatcher simpleWatchInput = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Phone and code are trimmed but the password is not, so spaces count toward its 6 to
            // 18 characters.
            String phone = phoneEdit.getText().toString().trim();
            String num = checkNumEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();

            // Example: a 10-digit phone disables the button whatever the other fields hold, while
            // an 11-digit phone, a 6-digit code and a 6-character password enable it.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                registerButton.setEnabled(false);
            } else if (TextUtils.isEmpty(num) || num.length() != 6) {
                registerButton.setEnabled(false);
            } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
                registerButton.setEnabled(false);
            } else {
                registerButton.setEnabled(true);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone;
            switch (v.getId()) {
                case R.id.id_layout_top_right:   // 跳过
                    goToMainOrFinish();
                    break;
                case R.id.id_password_status:  // 密码显示
                    togglePasswordVisible();
                    break;
                case R.id.id_login:   // 登录
                    openLogin();
                    break;
                case R.id.id_get_check_num:   // 获取验证码
                    // Disabled at once to block repeated taps during the lookup; each outcome of
                    // checkPhoneRegistered, or requestCheckCode on the mode-1 path, turns it back
                    // on.
                    getCheckNumTv.setEnabled(false);
                    phone = phoneEdit.getText().toString().trim();
                    checkPhoneRegistered(phone, 1);
                    break;
                case R.id.id_register_btn:   // 注册
                    phone = phoneEdit.getText().toString().trim();
                    // The register button re-checks registration first, so validateAndRegister
                    // only runs for numbers the server reports as new.
                    checkPhoneRegistered(phone, 2);
                    break;
                case R.id.id_user_rule:   // 用户协议
                    openAgreement();
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (!focus) {
                String phone = phoneEdit.getText().toString().trim();
                // Only a complete 11-digit number is looked up; shorter input is left for the text
                // watcher to reject.
                if (phone.length() == 11)
                    checkPhoneRegistered(phone, 0);
            }
        }
    };

    /**
     * 显示密码切换
     */
    private void togglePasswordVisible() {
        if (isOpenEye) {
            isOpenEye = false;
            // PasswordTransformationMethod masks the text, while HideReturnsTransformationMethod
            // in the other branch shows it in clear.
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordStatusView.setImageResource(R.drawable.ic_password_close);
        } else {
            isOpenEye = true;
            passwordStatusView.setImageResource(R.drawable.ic_password_open);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // Swapping the transformation method can move the caret, so it is put back after the last
        // character.
        ViewUtils.moveCursorToEnd(passwordEdit);
    }

    /**
     * 校验手机号并获取验证码，多次获取时需先输入图片验证码
     */
    private void requestCheckCode() {
        // Re-enabled here because the mode-1 path of checkPhoneRegistered leaves it disabled until
        // this point; showCaptchaDialog disables it again when the captcha is needed.
        getCheckNumTv.setEnabled(true);

        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("手机号码不允许为空!");
        } else if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号码!");
        } else {
            // Counts code requests across app restarts, and a stored -1 is treated as zero.
            // Example: requests one to three give counts 1 to 3 and send directly, while the
            // fourth gives 4 and shows the captcha dialog, as does every later one until a
            // successful registration writes 0 back.
            int count = PreferenceUtil.getInt("get_check_num_time");
            if (count == -1)
                count = 0;
            count++;
            PreferenceUtil.putInt("get_check_num_time", count);
            if (count > 3) {
                showCaptchaDialog(phoneNum);
            } else {
                sendVerificationCode(phoneNum);
            }
        }
    }

    /**
     * 验证格式是否正确
     */
    private void validateAndRegister() {
        // The agreement checkbox is not part of the text watcher, so it is only enforced here.
        if (!agreeCheckBox.isChecked()) {
            showToast("请勾选同意协议内容!");
        } else {
            String phoneNum = phoneEdit.getText().toString().trim();
            String checkNum = checkNumEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            String itvCode = inviteEdit.getText().toString();

            if (TextUtils.isEmpty(phoneNum)) {
                showToast("手机号码不允许为空!");
            } else if (phoneNum.length() != 11) {
                showToast("请输入正确的手机号码!");
            } else if (TextUtils.isEmpty(checkNum)) {
                showToast("请输入验证码!");
            } else if (checkNum.length() != 6) {
                showToast("验证码格式错误!");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码!");
            } else if (password.length() < 6 || password.length() > 18) {
                showToast("密码格式错误,请输入6-18位密码!");
            } else if (itvCode.length() > 0 && (itvCode.length() < 7 || itvCode.length() > 10)) {
                showToast("请输入正确的邀请码!");
            } else {
                try {
                    // The server receives the MD5 digest, not the typed password; if MD5 is
                    // unavailable the exception is only printed and no request is sent.
                    password = Md5Util.md5(password);
                    registerAccount(phoneNum, checkNum, password, itvCode);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 校验账号是否已注册
     */
    private void checkPhoneRegistered(final String phone, final int mode) {
        // Mode 0 is the focus-loss check, 1 the code request and 2 the register button; an empty
        // phone shows a toast and re-enables the code button without any request.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入电话号码!");
            getCheckNumTv.setEnabled(true);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        HttpHelper.get("https://app.sample.example/users/isExistPhone", false, param, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-onResponse=-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                // A null data value is treated as not registered.
                Boolean registered = (Boolean) bean.getData();
                // A non-zero code shows the server's message and goes no further in any mode,
                // including mode 0, which does nothing more for an unregistered number.
                if (code == 0) {
                    if (registered != null && registered) {
                        getCheckNumTv.setEnabled(true);
                        showToast("此手机号已注册过本平台，请直接登录!");
                    } else {
                        if (mode == 1) {
                            requestCheckCode();
                        } else if (mode == 2) {
                            getCheckNumTv.setEnabled(true);
                            validateAndRegister();
                        }
                    }
                } else {
                    getCheckNumTv.setEnabled(true);
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                getCheckNumTv.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 注册账号
     */
    private void registerAccount(final String phoneNum, final String checkNum,
                                 String password, String inviteCode) {
        // The loading overlay is hidden again in both callbacks, whatever the outcome.
        loadingLayout.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("password", password);
        params.put("verificationCode", checkNum);
        params.put("userType", "0");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", phoneNum);
        // The registered analytics event is reported with the phone before the request is sent, so
        // it fires even when registration fails.
        AnalyticsUtils.reportEventWithParams("registered", hashMap);

        // beInviteCode is only sent when an invite code was entered.
        if (!TextUtils.isEmpty(inviteCode))
            params.put("beInviteCode", inviteCode);
        HttpHelper.postForm("https://app.sample.example/users/register", false, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);

                LogUtil.logInfo("-=-=response-=", response);
                ViewUtils.hideKeyboard(phoneEdit);

                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                String data = (String) bean.getData();

                if (code == 0) {
                    // Resetting the request counter lets the next code requests go out without the
                    // captcha until the count passes three again.
                    PreferenceUtil.putInt("get_check_num_time", 0);   // 获取验证码次数清零
                    // Chat login, saving the phone and fetching the order id all start here but
                    // finish asynchronously; goToMainOrFinish does not wait for them.
                    loginChatServer(phoneNum);  // 登录聊天服务
                    PreferenceUtil.putString("current_phone", phoneNum);
                    fetchLastOrderId();

                    showToast("注册成功!");
                    phoneEdit.setText("");
                    passwordEdit.setText("");
                    checkNumEdit.setText("");
                    goToMainOrFinish();
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("=-=-error=-=", exception.toString());
                ViewUtils.hideKeyboard(phoneEdit);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode(final String phone) {
        // The signature is derived from the phone by App.getMd5PhoneNum and sent alongside it.
        String itPhone = App.getMd5PhoneNum(phone);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("signature", itPhone);
        // validCode is only included once the captcha dialog has supplied one.
        if (!TextUtils.isEmpty(validCode))
            params.put("validCode", validCode);
        HttpHelper.postForm("https://app.sample.example/users/sendRegisterVerificationCode", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                LogUtil.logInfo("-=-=error--=", exception.toString());
                ViewUtils.hideKeyboard(phoneEdit);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-response=-=", response);
                ViewUtils.hideKeyboard(phoneEdit);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                // If no bean is produced nothing happens, so neither the countdown nor the captcha
                // refresh runs.
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    if (code == 0) {
                        // Success starts the 60-second countdown and closes any captcha dialog
                        // still open.
                        countDown();
                        DialogUtil.dismissAll();
                        showToast("已发送验证码，请注意查收");
                    } else {
                        // On failure the data may carry a session id, which is stored before the
                        // picture check is refreshed; 1040 is the code this screen reports as a
                        // wrong captcha entry.
                        String sessionId = (String) bean.getData();
                        if (!TextUtils.isEmpty(sessionId))
                            PreferenceUtil.putString("session_id", sessionId);
                        DialogUtil.refreshPictureCheck(activity);
                        if (code == 1040) {
                            showToast("验证码错误，请重新输入!");
                        } else {
                            showToast(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示验证码对话框
     */
    private void showCaptchaDialog(final String phoneNum) {
        // Kept disabled while the dialog is up; the dismiss listener re-enables it only when no
        // countdown message (what 100) is pending, so a code sent from the dialog leaves the
        // countdown in control.
        getCheckNumTv.setEnabled(false);
        DialogUtil.showPictureCheckDialog(activity, new DialogUtil.CodeInputListener() {
            @Override
            public void onCodeInput(String code) {
                // Kept in the field so sendVerificationCode adds it to this and later requests.
                validCode = code;
                // 请求发送验证码接口
                sendVerificationCode(phoneNum);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!handler.hasMessages(100))
                    getCheckNumTv.setEnabled(true);
            }
        });
    }

    /**
     * 登录环信聊天服务
     */
    private void loginChatServer(final String phoneNum) {
        // The chat account name is the phone number and the chat password is built from it with a
        // fixed prefix; failures are only logged and do not affect registration.
        EMClient.getInstance().login(phoneNum, "sample_" + phoneNum, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.logInfo("-=-=-登录环信=-=-=", phoneNum + "======");
                LogUtil.logInfo("-=-登录环信成功-=-", "=====");
                syncChatData();
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.logInfo("-=-=-登录环信=-=-=", phoneNum + "======");
                LogUtil.logInfo("-=-登录环信失败-=-" + s, "======");
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtil.logInfo("-=-登录环信中-=-", "");
            }
        });
    }

    /**
     * 同步聊天数据
     */
    private void syncChatData() {
        // Runs on a new thread because getJoinedGroupsFromServer contacts the server and can throw
        // HyphenateException.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Local groups and conversations are still loaded afterwards even if this
                    // server fetch throws.
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // 加载群组
                EMClient.getInstance().groupManager().loadAllGroups();
                // 加载会话
                EMClient.getInstance().chatManager().loadAllConversations();
            }
        }.start();

    }

    /**
     * 验证码倒计时，每秒刷新一次按钮
     */
    public void countDown() {
        // The next tick is queued before the zero check, so at zero removeCallbacksAndMessages has
        // to cancel that just-queued message. Trace: the first call shows "60秒后重新获取", each tick
        // lowers the count by one, and the call that sees 0, about 60 seconds later, resets it to
        // 60 and re-enables the button with red resend text.
        handler.sendEmptyMessageDelayed(100, 1000);
        if (settingSeconds == 0) {
            handler.removeCallbacksAndMessages(null);
            settingSeconds = 60;
            getCheckNumTv.setEnabled(true);
            getCheckNumTv.setText("点击重新发送");
            getCheckNumTv.setTextColor(getResources().getColor(R.color.color_E30920));
        } else {
            getCheckNumTv.setEnabled(false);
            getCheckNumTv.setText(settingSeconds + "秒后重新获取");
            getCheckNumTv.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Only message what 100 is handled; each one lowers settingSeconds and re-enters countDown,
     * which queues the next. Created with the activity, it runs on the main thread, so countDown
     * may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                settingSeconds--;
                countDown();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start for registeredView are paired across onPause and onResume, so
        // analytics page time covers only the visible periods.
        MobclickAgent.onPageEnd("registeredView");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("registeredView");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing queued ticks first stops the countdown from calling back into a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openLogin() {
        startActivity(new Intent(activity, LoginActivity.class));
        // Finishing removes this screen, so pressing back from login does not return to
        // registration.
        finish();
    }

    /**
     * 用户协议
     */
    private void openAgreement() {
        Map map = new HashMap<>();
        // The request always sends taskName -1; on success the response data is a path joined to
        // the base address below.
        map.put("taskName", -1);
        HttpHelper.get("https://app.sample.example/agreement", false, map, new JsonCallback() {
            @Override
            public void onSuccess(String responseString) {
                LogUtil.logInfo("-==-获取用户协议-=-=", responseString);
                SimpleBean result = GsonUtil.fromJson(responseString, SimpleBean.class);
                int code = result.getCode();
                String msg = result.getMessage();
                if (code == 0) {
                    String message = (String) result.getData();
                    openUserRule("https://app.sample.example" + message);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void openUserRule(String ruleUrl) {
        Intent intent = new Intent(activity, UserRuleActivity.class);
        // The full agreement address is passed under the ruleUrl extra.
        intent.putExtra("ruleUrl", ruleUrl);
        startActivity(intent);
    }

    /**
     * 进入主页面或关闭当前页面
     */
    private void goToMainOrFinish() {
        // Used by skip and after registration: App.isOpenMain decides whether MainActivity is
        // started first, and the screen finishes either way.
        if (!App.isOpenMain) {
            finish();
        } else {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }
    }

    /**
     * 获取最新订单号
     */
    private void fetchLastOrderId() {
        HashMap<String, String> map = new HashMap<>();
        // Sent with an empty parameter map; the returned id is kept in preferences for the newly
        // registered user.
        HttpHelper.get("https://app.sample.example/intentionOrders/findLastId", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取最新订单号=-=-", response);
                SimpleBean result = GsonUtil.fromJson(response, SimpleBean.class);
                int code = result.getCode();
                String msg = result.getMessage();
                int id = 0;
                // The numeric data is cast to Double, unboxed and truncated, so 1234.0 becomes
                // 1234; null data leaves 0.
                if (result.getData() != null)
                    id = (int) (double) result.getData();
                // An id of 0 stores an empty string, clearing any earlier order id.
                if (code == 0) {
                    if (id != 0)
                        PreferenceUtil.putString("current_intentionorder_id", id + "");
                    else
                        PreferenceUtil.putString("current_intentionorder_id", "");
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
