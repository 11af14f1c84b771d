/*
 * Runs the screen for setting or changing the pay password, moving the user through three panels
 * (old password, SMS code, new password) that share a single confirm button. On start,
 * loadPasswordState asks the server whether a pay password exists; if not, the old-password panel
 * is skipped. The confirm handler picks the step by which panel is visible, so panel visibility is
 * the screen's state machine. A correct old password jumps straight to the new-password panel,
 * while the forget link or a verified SMS code reaches it through the code panel. updatePassword
 * finally sends phone, code, hashed old and new passwords.
 */
package com.garmevan.hsluser.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.Md5Util;
import com.garmevan.hsluser.util.PreferenceUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置和修改支付密码界面
 */
public class SetPayPasswordActivity extends BaseActivity {
    /*自定义顶部导航栏*/
    private ImageView ivBack;
    private RelativeLayout backLayout;
    private TextView titleText;
    /*原密码、输入密码区域*/
    private LinearLayout originLayout;
    private EditText originPassword;
    private TextView forgetPayPwd;
    /*验证码区域*/
    private LinearLayout checkLayout;
    private TextView phoneNum;
    private Button getCheckNumBtn;
    private EditText checkNum;
    /*新密码、确认密码区域*/
    private LinearLayout newLayout;
    private EditText newPassword;
    private EditText confirmPassword;
    /*确认按钮*/
    private Button confirmBtn;

    /**
     * Read from preferences in initViews; used as the target of the SMS code and sent with every
     * code and update request.
     */
    private String phone;
    /**
     * Set by verifyCheckCode and reused by updatePassword, so it stays null when the user went
     * through the old-password path and never submitted a code.
     */
    private String code;
    /**
     * Kept unhashed so updatePassword can hash it again; empty or null means no old password is
     * sent.
     */
    private String originPwd;   //原密码未加密


    //=-==-==-=  验证码倒计时 Start  =-==-==-= //
    private int countdown = 60;
    /**
     * Drives the one-second countdown on the code button: each message 100 either decrements and
     * reschedules or ends the cycle.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Starting at 60 the button shows 59s, 58s … 1s; when countdown is 1 the next tick
                // resets it, so the button stays disabled for about 60 seconds.
                if (countdown > 1) {
                    countdown--;
                    getCheckNumBtn.setText(countdown + "s");
                    startCountdown();
                } else {
                    // Resetting to 60 lets the next sendCheckCode start a full cycle again.
                    countdown = 60;
                    getCheckNumBtn.setEnabled(true);
                    getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_1ACE9B));
                    getCheckNumBtn.setText("验证码");
                }
            }
        }
    };
    //=-==-==-=  验证码倒计时 End  =-==-==-= //

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void initViews() {
        ivBack = findView(R.id.iv_left);
        backLayout = findView(R.id.rl_left);
        titleText = findView(R.id.tv_title);

        originLayout = findView(R.id.id_layout_origin);
        originPassword = findView(R.id.id_origin_password);
        forgetPayPwd = findView(R.id.id_forget_pay_pwd);

        checkLayout = findView(R.id.id_layout_check);
        phoneNum = findView(R.id.id_phone_num);
        getCheckNumBtn = findView(R.id.id_get_check_num_btn);
        checkNum = findView(R.id.id_check_num);

        newLayout = findView(R.id.id_new_layout);
        newPassword = findView(R.id.id_new_password);
        confirmPassword = findView(R.id.id_confirm_password);

        confirmBtn = findView(R.id.id_confirm_btn);

        // The phone number is never checked for null or empty before being shown and sent.
        phone = PreferenceUtil.getString("current_phone");
        phoneNum.setText(phone);

        ivBack.setImageResource(R.drawable.ic_back);
        titleText.setText("修改支付密码");
    }

    @Override
    protected void initData() {
        // The result of this request may hide the old-password panel, so it runs before the user
        // can act.
        loadPasswordState();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        getCheckNumBtn.setOnClickListener(clickListener);
        forgetPayPwd.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_left:
                    finish();
                    break;

                case R.id.id_get_check_num_btn:
                    sendCheckCode();
                    break;

                case R.id.id_forget_pay_pwd:
                    showCheckLayout();
                    break;

                case R.id.id_confirm_btn:
                    // Checked in this order because showCheckLayout hides the origin panel and
                    // showNewPasswordLayout hides the check panel, so the first visible panel
                    // identifies the current step.
                    if (originLayout.getVisibility() == View.VISIBLE) {
                        checkOriginPassword();
                    } else if (checkLayout.getVisibility() == View.VISIBLE) {
                        verifyCheckCode();
                    } else {
                        submitNewPassword();
                    }
                    break;
            }
        }
    };

    private void checkOldPassword(String password) {
        try {
            // Only the hashed value goes over the network; if hashing throws, no request is made
            // and the user sees nothing.
            final String pwd = Md5Util.md5(password);
            Map<String, Object> params = new HashMap<>();
            params.put("password", pwd);
            HttpHelper.get("https://app.example/users/isPasswordCorrect", true, params, new JsonCallback() {
                @Override
                public void onFailure(Exception e) {
                    showToast("网络异常，请稍后重试!");
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.logInfo("=-=判断旧密码是否正确=-=", response);
                    SimpleBean responseEntity = GsonUtil.fromJson(response, SimpleBean.class);
                    int code = responseEntity.getCode();
                    String msg = responseEntity.getMessage();
                    Boolean data = (Boolean) responseEntity.getData();

                    // A non-zero code shows the server message; code 0 with data false or missing
                    // means the password is wrong.
                    if (code == 0) {
                        if (data != null && data) {
                            // Calling both in turn hides the origin panel and then the check
                            // panel, landing directly on the new-password panel without an SMS
                            // code.
                            showCheckLayout();
                            showNewPasswordLayout();
                        } else {
                            showToast("原始密码输入错误，请重试!");
                        }
                    } else {
                        showToast(msg);
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    private void updatePassword(String password) {
        // Stays empty when no old password was entered, e.g. on the forget or first-time path, and
        // also if hashing fails.
        String oldPwd = "";
        if (!TextUtils.isEmpty(originPwd)) {
            try {
                oldPwd = Md5Util.md5(originPwd);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone); //手机号
        params.put("code", code);   //验证码
        params.put("oldPassword", oldPwd);  //旧支付密码
        // Already hashed by submitNewPassword before this call.
        params.put("password", password);   //新支付密码
        params.put("type", "1");    //支付密码,填写1

        HttpHelper.postForm("https://app.example/users/updatePasswordForCode", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=修改支付密码-==-", response);
                SimpleBean responseEntity = GsonUtil.fromJson(response, SimpleBean.class);
                int code = responseEntity.getCode();
                String msg = responseEntity.getMessage();
                // Success closes the screen; any other code leaves the user on the new-password
                // panel to retry.
                if (code == 0) {
                    showToast("修改成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void checkOriginPassword() {
        // Stored in the field before validation so updatePassword can use it later, even if the
        // server check fails.
        originPwd = originPassword.getText().toString();
        String message;
        if (TextUtils.isEmpty(originPwd)) {
            message = "请输入原支付密码!";
        } else if (originPwd.length() != 6) {
            message = "请输入正确的支付密码!";
        } else {
            checkOldPassword(originPwd);
            return;
        }
        showTip(message);
    }

    private void submitNewPassword() {
        String new_pwd = newPassword.getText().toString();
        String confirm_pwd = confirmPassword.getText().toString();
        String message;
        if (TextUtils.isEmpty(new_pwd)) {
            message = "请输入新密码!";
        } else if (!TextUtils.isEmpty(confirm_pwd)) {
            if (new_pwd.equals(confirm_pwd)) {
                // Both strings are already equal here, so this amounts to a single six-character
                // check.
                if (new_pwd.length() == 6 && confirm_pwd.length() == 6) {
                    try {
                        // The hash replaces the plain text, so only the hashed form reaches
                        // updatePassword.
                        new_pwd = Md5Util.md5(new_pwd);
                        updatePassword(new_pwd);    //调用修改密码接口
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    message = "请输入6位支付密码!";
                }
            } else {
                // Uses its own tip and returns, unlike the other branches that share the final
                // showTip.
                showTip("两次密码输入不一致，请重新输入新密码!");
                return;
            }
        } else {
            message = "请确认密码!";
        }
        showTip(message);
    }

    /**
     * Used both by the forget link and after a failed lookup of an existing password; it never
     * touches the new-password panel.
     */
    private void showCheckLayout() {
        originLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also relabels the shared button, since the next press submits the new password.
     */
    private void showNewPasswordLayout() {
        checkLayout.setVisibility(View.GONE);
        newLayout.setVisibility(View.VISIBLE);
        confirmBtn.setText("确认");
    }

    private void loadPasswordState() {
        HttpHelper.get("https://app.example/users/isSetPassword", true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=是否设置过密码-=-", response);
                SimpleBean responseEntity = GsonUtil.fromJson(response, SimpleBean.class);
                int code = responseEntity.getCode();
                String msg = responseEntity.getMessage();
                Boolean data = (Boolean) responseEntity.getData();
                if (code == 0) {
                    // A missing data value is treated the same as no password set, so the user is
                    // sent to the code step.
                    if (data == null || !data) {
                        //还未设置过密码，跳过原密码，直接进入验证码区域
                        showCheckLayout();
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 核查验证码是否正确
     */
    private void verifyCheckCode() {
        // Trimmed before the empty check, so whitespace-only input counts as empty.
        code = checkNum.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showTip("请输入验证码!");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phone); //手机号
            params.put("code", code);   //验证码
            // Sent as an integer here, while updatePassword sends the type as the string "1".
            params.put("type", 1);      //类型（1：支付密码）

            HttpHelper.postForm("https://app.example/users/checkPasswordCode", true, params, new JsonCallback() {
                @Override
                public void onFailure(Exception e) {
                    showToast("网络异常，请稍后重试!");
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.logInfo("-=-=核查验证码-=-", response);
                    SimpleBean responseEntity = GsonUtil.fromJson(response, SimpleBean.class);
                    int code = responseEntity.getCode();
                    String msg = responseEntity.getMessage();
                    Boolean data = (Boolean) responseEntity.getData();
                    if (code == 0) {
                        if (data != null && data) {
                            // Only a true result advances; the stored code is then reused by
                            // updatePassword.
                            showNewPasswordLayout();
                        } else {
                            showToast("验证码错误!");
                        }
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void sendCheckCode() {
        // The countdown and disabled state start before the request is sent and are not undone if
        // the request fails.
        getCheckNumBtn.setText(countdown + "s");
        getCheckNumBtn.setEnabled(false);
        getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        startCountdown();

        // The signature is computed from the phone number by App.getMd5PhoneNum and sent together
        // with the phone number.
        String signature = App.getMd5PhoneNum(phone);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("signature", signature);
        params.put("type", 1);  //类型（1：支付密码）

        HttpHelper.postForm("https://app.example/users/sendUpdatePasswordCode", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取验证码-=-", response);
                SimpleBean responseEntity = GsonUtil.fromJson(response, SimpleBean.class);
                int code = responseEntity.getCode();
                String msg = responseEntity.getMessage();
                // On success the server message is replaced by a fixed confirmation text;
                // otherwise the server's own message is shown.
                if (code == 0) {
                    msg = "发送成功，请注意查收!";
                }
                showToast(msg);
            }
        });
    }

    //请求验证码，倒计时
    private void startCountdown() {
        // Each tick schedules only the next one, so the chain continues only while the handler
        // keeps rescheduling.
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not update the button after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
