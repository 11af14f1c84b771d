/*
 * Resets an account password by phone verification: the user enters an 11-digit phone number,
 * requests an SMS code, then submits the 6-digit code with a new 6–18 character password, which is
 * MD5-hashed before it is posted. requestCheckCode counts code requests through PreferenceUtil
 * and, once the count passes three, goes through a picture-captcha dialog whose text is kept in
 * validCode and sent with later code requests. A successful code request starts a 60-second
 * countdown: handler messages repeatedly call countDown, which disables and relabels the get-code
 * button until the count reaches zero. The text watcher enables the submit button only while all
 * three fields pass the same checks that submitNewPassword repeats.
 */
package com.garmevan.hsluser.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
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
 * 重设密码界面
 */
public class FindPasswordActivity extends BaseActivity {

    private ImageView backIcon;//关闭
    private RelativeLayout closeLayout;
    private TextView titleText;//标题

    private EditText phoneInput, checkCodeInput, passwordInput;//手机号，验证码，密码
    private TextView getCodeButton;//获取验证码按钮
    private Button sureButton;//提交按钮
    private RelativeLayout loadingLayout;

    /**
     * Tracks whether the password field currently shows plain text; togglePasswordVisible flips it
     * together with the eye icon.
     */
    private boolean passwordVisible = false;//是否显示明文
    private ImageView passwordStatusIcon;

    /**
     * Captcha text typed into the picture dialog; once set it is never cleared here, so every
     * later code request from this screen includes it.
     */
    private String validCode;//图形验证码

    /**
     * Remaining countdown seconds; it counts down from 60 and countDown puts it back to 60 when it
     * reaches zero.
     */
    private int countdownSeconds = 60;    // 倒计时 60 秒

    /**
     * Each message 100 decrements the remaining seconds and calls countDown, which posts the next
     * message one second later, so the countdown advances once per second.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    /**
                     60 秒倒计时
                     */
                    countdownSeconds--;
                    countDown();
                    break;

            }
        }


    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_icon);
        closeLayout = (RelativeLayout) findView(R.id.id_layout_close);
        titleText = (TextView) findView(R.id.id_title_text);

        phoneInput = (EditText) findView(R.id.id_find_phone_num);
        checkCodeInput = (EditText) findView(R.id.id_find_check_num);
        getCodeButton = (TextView) findView(R.id.id_find_get_check_num);
        passwordInput = (EditText) findView(R.id.id_find_password);
        sureButton = (Button) findView(R.id.id_find_sure_btn);
        loadingLayout = (RelativeLayout) findView(R.id.id_layout_loading);
        passwordStatusIcon = (ImageView) findView(R.id.id_password_status);

        titleText.setText("验证手机号");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        closeLayout.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(textWatcher);
        checkCodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        sureButton.setOnClickListener(clickListener);
        passwordStatusIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_close:
                    finish();
                    break;
                case R.id.id_password_status:
                    togglePasswordVisible();
                    break;
                case R.id.id_find_get_check_num:
                    requestCheckCode();
                    break;
                case R.id.id_find_sure_btn:
                    submitNewPassword();
                    break;

            }
        }
    };


    /**
     * 获取验证码
     */
    private void requestCheckCode() {
        String phoneNum = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            showTip("手机号码不允许为空!");
            return;
        }
        if (phoneNum.length() != 11) {
            showTip("请输入正确的手机号码!");
            return;
        }
        // The request count is kept through PreferenceUtil rather than in a field, and a stored -1
        // is treated as zero. Example: on the fourth tap the count becomes 4, which exceeds 3, so
        // the captcha dialog is shown instead of a direct request.
        int getTimes = PreferenceUtil.getInt("get_check_num_time");
        if(getTimes == -1){
            getTimes = 0;
        }
        getTimes++;
        PreferenceUtil.putInt("get_check_num_time", getTimes);
        // 多次获取后需先通过图形验证码
        if(getTimes > 3) {
            showCaptchaDialog(phoneNum);
        }else{
            requestVerificationCode(phoneNum);
        }
    }

    private void showCaptchaDialog(final String phone){
        // The get-code button is disabled while the captcha dialog is open and re-enabled by the
        // dismiss listener.
        getCodeButton.setEnabled(false);
        DialogUtil.showPictureCheckDialog(activity, new DialogUtil.CodeInputListener() {
            @Override
            public void onCodeInput(String code) {
                validCode = code;
                requestVerificationCode(phone);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getCodeButton.setEnabled(true);
            }
        });
    }

    /**
     * Posts the phone, the hashed password and the SMS code, with the loading overlay shown until
     * either callback hides it; a response code of 0 closes the screen, and any other code shows
     * the server message.
     */
    private void resetPassword(String phone, String validCode, String password){
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String,Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verificationCode", validCode);
        HttpHelper.postForm("https://service.example/users/resetPwd", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception error) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=error--=", error.toString());
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=response--=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if(code == 0){
                    showToast("修改密码成功!");
                    finish();
                }else{
                    showToast(msg);
                }
            }

        });
    }
    /**
     * 请求验证码
     * @param phone
     */
    private void requestVerificationCode(String phone){
        // The signature is produced from the phone number by App.getMd5PhoneNum; validCode is
        // added only after the captcha dialog has supplied one.
        String signature = App.getMd5PhoneNum(phone);
        Map<String,Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("signature", signature);
        params.put("type", 0);
        if(!TextUtils.isEmpty(validCode)){
            params.put("validCode", validCode);
        }
        HttpHelper.postForm("https://service.example/users/sendUpdatePasswordCode", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception error) {
                LogUtil.logInfo("=-=-error=-=", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-response=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if(bean == null){
                    return;
                }
                int code = bean.getCode();
                String msg = bean.getMessage();
                // On code 0 the countdown starts and any open dialog, including the captcha
                // dialog, is dismissed.
                if(code == 0){
                    countDown();
                    DialogUtil.dismissAll();
                    showToast("已发送验证码，请注意查收");
                }else{
                    // On any other code, a non-empty data string is saved as session_id and the
                    // captcha picture is refreshed so the user can retry; code 1040 gets a fixed
                    // message and other codes show the server message.
                    String data = (String) bean.getData();
                    if (!TextUtils.isEmpty(data)) {
                        PreferenceUtil.putString("session_id", data);
                    }
                    DialogUtil.refreshPictureCheck(activity);
                    if(code == 1040){
                        showToast("验证码错误，请重新输入!");
                    }else{
                        showToast(msg);
                    }
                }
            }

        });
    }
    /**
     * Switches between masked and plain display, then moves the cursor back to the end of the text
     * after the change.
     */
    private void togglePasswordVisible() {
        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordStatusIcon.setImageResource(R.drawable.ic_password_close);
        } else {
            passwordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordStatusIcon.setImageResource(R.drawable.ic_password_open);
        }
        ViewUtils.moveCursorToEnd(passwordInput);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a tip: phone present and 11
     * characters, code present and 6 characters, password present and 6 to 18 characters. The
     * phone and code are trimmed but the password is not, so spaces count toward its length.
     */
    private void submitNewPassword() {
        String phoneNum = phoneInput.getText().toString().trim();
        String checkCode = checkCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            showTip("手机号码不允许为空!");
            return;
        }
        if (phoneNum.length() != 11) {
            showTip("请输入正确的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            showTip("请输入验证码!");
            return;
        }
        if (checkCode.length() != 6) {
            showTip("验证码格式错误!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip("请输入密码!");
            return;
        }
        if (password.length() < 6 || password.length() > 18) {
            showTip("密码格式错误,请输入6-18位密码!");
            return;
        }
        try {
            // Only the MD5 hash is sent; if the algorithm is unavailable, the stack trace is
            // printed and no request is made.
            String pwd = Md5Util.md5(password);
            resetPassword(phoneNum, checkCode, pwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The same watcher is attached to all three fields, so any edit recomputes the state from
        // all of them. For example, an 11-digit phone, a 5-digit code and an 8-character password
        // leave the button disabled.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            String check = checkCodeInput.getText().toString().trim();
            String password = passwordInput.getText().toString();

            if (TextUtils.isEmpty(phone) || phone.length() != 11 ||
                    TextUtils.isEmpty(check) || check.length() != 6 ||
                    TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
                sureButton.setEnabled(false);
            } else {
                sureButton.setEnabled(true);
            }

        }
    };
    /**
     * 验证码倒计时
     */
    public void countDown() {
        handler.sendEmptyMessageDelayed(100,1000);
        if(countdownSeconds==0){
            handler.removeCallbacksAndMessages(null);//去掉所有消息
            countdownSeconds=60;

            getCodeButton.setEnabled(true);
            getCodeButton.setText("验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.color_E30920));
        }else{
            getCodeButton.setEnabled(false);
            getCodeButton.setText(countdownSeconds+"s");
            getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed so no tick runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
