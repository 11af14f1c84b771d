/*
 * Lets the signed-in user reset the payment password with an SMS code sent to the phone number
 * stored under "current_phone" in preferences. Tapping the get-code label either requests a code
 * at once or, after the saved request count passes three, first shows a picture-check dialog whose
 * input is sent as validCode. A successful code request starts a one-second Handler loop that
 * disables the label and counts down from 60. Submitting checks both fields, hashes the password
 * with MD5 and posts it with the code. A zero result code closes the screen.
 */
package com.garmevan.hsluser.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class ForgetPayPasswordActivity extends BaseActivity {

    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;

    private TextView phoneTv;

    private EditText checkNumEt;
    private TextView getCheckNumTv;
    private EditText payPasswordEt;
    private Button sureBtn;

    private RelativeLayout loadingLayout;

    /**
     * Seconds left before another code may be requested. Each handler tick lowers it by one, and
     * countDown resets it to 60 when it reaches zero.
     */
    private int countdown = 60;
    /**
     * Text typed into the picture-check dialog. Once set, it is added to every later code request
     * made from this screen.
     */
    private String validCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pay_password;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the handler does not update this activity's views
        // after it is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back);
        titleTv = (TextView) findView(R.id.id_title);

        phoneTv = (TextView) findView(R.id.id_phone_num);

        checkNumEt = (EditText) findView(R.id.id_check_num);
        getCheckNumTv = (TextView) findView(R.id.id_get_check_num);
        payPasswordEt = (EditText) findView(R.id.id_set_pay_password);
        sureBtn = (Button) findView(R.id.id_sure_btn);

        loadingLayout = (RelativeLayout) findView(R.id.id_loading_layout);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("找回支付密码");
    }

    @Override
    protected void initData() {
        String phone = PreferenceUtil.getString("current_phone");
        phoneTv.setText(phone);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        getCheckNumTv.setOnClickListener(clickListener);
        sureBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_get_check_num:
                    onGetCheckCodeClick();
                    break;
                case R.id.id_sure_btn:
                    submitNewPassword();
                    break;
                case R.id.id_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 获取验证码倒计时
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is the only tick. Each one lowers countdown by one and re-enters
            // countDown, which posts the next tick.
            switch (msg.what) {
                case 100:
                    countdown--;
                    countDown();
                    break;
                default:
                    break;
            }
        }
    };

    // 倒计时
    private void countDown() {
        // The next tick is posted first. On the zero branch, removeCallbacksAndMessages cancels it
        // again, which ends the loop. Trace: the first call shows 60, ten ticks later the label
        // shows 50, and after sixty ticks the count is 0 and the label is enabled again.
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
        if (countdown == 0) {
            countdownHandler.removeCallbacksAndMessages(null);
            // Resetting to 60 here means the next successful request starts another full minute.
            countdown = 60;
            getCheckNumTv.setEnabled(true);
            getCheckNumTv.setText("点击重新发送");
            getCheckNumTv.setTextColor(getResources().getColor(R.color.color_E30920));
        } else {
            // The label stays disabled while counting, so no new request can be sent until the
            // count ends.
            getCheckNumTv.setEnabled(false);
            getCheckNumTv.setText(countdown + "秒后重新获取");
            getCheckNumTv.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    // 找回密码
    private void submitNewPassword() {
        String code = checkNumEt.getText().toString().trim();
        String password = payPasswordEt.getText().toString().trim();

        // Both fields are trimmed, so input made only of whitespace counts as empty and stops here
        // with a tip.
        if (TextUtils.isEmpty(code)) {
            showTip("请输入验证码!");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showTip("请输入密码!");
            return;
        }

        // Only the MD5 digest of the password is sent. If the digest algorithm is unavailable, the
        // exception is printed and no request is made.
        try {
            resetPassword(code, Md5Util.md5(password));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    // 找回密码
    private void resetPassword(String code, String password) {
        // The loading overlay is shown before the request and hidden first in both callbacks.
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("verificationCode", code);
        params.put("password", password);
        HttpHelper.postForm("https://app.service.example/users/resetAccountPassword", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                loadingLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=修改支付密码-=-", response);

                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                // If the response cannot be parsed, the screen stays open and no message is shown.
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();

                // Code 0 means success. Any other code shows the server's message and keeps the
                // screen open for another try.
                if (code == 0) {
                    showToast("修改成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    // 请求次数超过3次时先做图片验证
    private void onGetCheckCodeClick() {
        // The count lives in preferences, so it keeps growing across visits to this screen, and a
        // stored -1 is treated as no earlier requests. Example: a stored 3 becomes 4, which is
        // above 3, so the picture check is shown instead of a direct request.
        int getCheckNumTime = PreferenceUtil.getInt("get_check_num_time");
        if (getCheckNumTime == -1) {
            getCheckNumTime = 0;
        }
        getCheckNumTime++;

        // 保存
        PreferenceUtil.putInt("get_check_num_time", getCheckNumTime);

        if (getCheckNumTime > 3) {
            showPictureCheck();
        } else {
            requestCheckCode();
        }
    }

    private void showPictureCheck() {
        // The code field stays locked while the dialog is up. The dismiss listener unlocks it
        // however the dialog is closed.
        checkNumEt.setEnabled(false);

        DialogUtil.showPictureCheckDialog(activity, new DialogUtil.CodeInputListener() {
            @Override
            public void onCodeInput(String code) {
                // The code is stored in the field rather than passed as an argument, so
                // requestCheckCode reads it here and on any later request.
                validCode = code;
                requestCheckCode();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkNumEt.setEnabled(true);
            }
        });
    }

    // 发送验证码
    private void requestCheckCode() {
        loadingLayout.setVisibility(View.VISIBLE);
        final String phone = PreferenceUtil.getString("current_phone");
        // The signature is derived from the phone number by App.getMd5PhoneNum and sent along with
        // it.
        String signature = App.getMd5PhoneNum(phone);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("signature", signature);
        if (!TextUtils.isEmpty(validCode)) {
            params.put("validCode", validCode);
        }
        HttpHelper.postForm("https://app.service.example/users/sendFindPWDLoginVerificationCode", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                loadingLayout.setVisibility(View.GONE);
                // A network failure is only logged. No toast appears and the label stays
                // clickable.
                LogUtil.logInfo("-=-=error--=", exception.toString());
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-获取验证码=-=", response);

                ViewUtils.hideKeyboard(checkNumEt);

                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    // On success the countdown starts, all dialogs (including the picture check)
                    // are dismissed, and the server message is replaced with a fixed confirmation.
                    if (code == 0) {
                        countDown();

                        DialogUtil.dismissAll();
                        msg = "已发送验证码，请注意查收";
                    } else {
                        // When the request is rejected, the picture-check dialog is refreshed so
                        // the user gets a new image, and then the server's message is shown.
                        DialogUtil.refreshPictureCheck(activity);
                    }
                    showToast(msg);
                }
            }
        });
    }

}
