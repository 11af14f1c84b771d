/*
 * Collects a real name and an account number, checks that both are non-empty, and posts them to
 * the user banks endpoint with cardType 2. A tap on the button goes through submitClickListener to
 * submit and then to bindAlipay. A server code of 0 sets RESULT_OK on the host activity and
 * finishes it, any other code shows the server message, and a network failure shows a fixed toast.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BindAlipayFragment extends BaseFragment {
    private EditText realNameEdit;
    private ImageView realNameIcon;
    private EditText alipayNumEdit;
    private ImageView alipayNumIcon;
    private Button submitButton;

    /**
     * Acts only on the submit button's id, so any other view given this listener does nothing.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_alipay_complite_btn) {//提交
                submit();
            }
        }
    };

    private void bindAlipay(String realName, String alipayNum){
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("cardNo", alipayNum);
        // cardType is sent as the integer 2, while the credit card form sends whatever string the
        // bank lookup returned.
        params.put("cardType", 2);
        HttpHelper.postForm("https://api.service.example/userBanks", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=绑定银行卡-==", response);

                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();

                // Only code 0 counts as success, and the result carries no data Intent.
                if (code == 0) {
                    showToast("绑定成功!");
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                }else{
                    showToast(message);
                }
            }
        });
    }

    private void submit() {
        // The values are trimmed, so input made only of spaces counts as empty, and leading or
        // trailing spaces are not sent.
        String realName = realNameEdit.getText().toString().trim();
        String alipayNum = alipayNumEdit.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one toast shows per tap.
        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名!");
        } else if (TextUtils.isEmpty(alipayNum)) {
            showToast("请输入支付宝账号!");
        } else {
            bindAlipay(realName, alipayNum);
        }
    }

    @Override
    protected void initViews() {
        realNameEdit = (EditText) findViewInRoot(R.id.id_alipay_real_name);
        realNameIcon = (ImageView) findViewInRoot(R.id.id_icon_alipay_real_name);
        alipayNumEdit = (EditText) findViewInRoot(R.id.id_alipay_num);
        alipayNumIcon = (ImageView) findViewInRoot(R.id.id_icon_alipay_num);
        submitButton = (Button) findViewInRoot(R.id.id_alipay_complite_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        // submitButton must have been found by initViews before this runs.
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bind_alipay;
    }
}
