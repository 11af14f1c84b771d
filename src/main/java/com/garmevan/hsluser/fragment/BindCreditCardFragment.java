/*
 * Binds a bank card from a name, an ID number and a card number, filling in the bank name by a
 * lookup as the card number is typed. cardNumWatcher calls queryBank once at least six characters
 * are present and the bank field is empty. applyBankInfo then puts the bank name in bankEdit and
 * keeps the image URL and card type in fields that bindCard later sends with the form. submit
 * checks the fields in order before bindCard posts them, and success finishes the host activity
 * with RESULT_OK.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CardNumBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.InputValidator;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindCreditCardFragment extends BaseFragment {

    private EditText realNameEdit;
    private EditText idNoEdit;
    private EditText cardNumEdit;
    private EditText bankEdit;
    private Button submitButton;

    /**
     * Filled by the lookup; if no lookup has succeeded before submit, it stays empty and cardType
     * stays null.
     */
    private String imageUrl = "";
    private String cardType;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_complite_btn) {//提交
                submit();
            }
        }
    };

    private TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit runs this again: while the bank field is still empty, each further digit
            // sends another lookup. For example, typing the 7th digit before the first reply
            // arrives sends a second request for seven digits.
            String cardNum = cardNumEdit.getText().toString().trim();
            String bank = bankEdit.getText().toString().trim();
            if (cardNum.length() >= 6) {//需自动请求银行信息
                if (TextUtils.isEmpty(bank)) {
                    queryBank(cardNum);
                }
            } else {//清空银行信息
                // Going below six characters clears the bank name, so a new lookup runs once six
                // are typed again; imageUrl and cardType keep the values from the last lookup. The
                // watcher is on cardNumEdit, so this setText does not re-enter it.
                bankEdit.setText("");
            }
        }
    };

    private void bindCard(String realName, String idCard, String cardNum, String bank) {
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("idNo", idCard);
        params.put("cardNo", cardNum);
        params.put("bankName", bank);
        params.put("imageUrl", imageUrl);
        params.put("cardType", cardType);
        //只记录卡号末四位
        LogUtil.logInfo("cardNo", cardNum.length() > 4 ? "****" + cardNum.substring(cardNum.length() - 4) : "****");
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
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idNoEdit.getText().toString().trim();
        String cardNum = cardNumEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名!");
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证号码!");
        } else if (!InputValidator.isValidIdCard(idCard)) {
            showToast("请输入正确的身份证号码!");
        } else if (TextUtils.isEmpty(cardNum)) {
            showToast("请输入提现的银行卡卡号!");
        } else if ("".equals(bank)) {
            showToast("请选择银行!");
        } else {
            bindCard(realName, idCard, cardNum, bank);
        }
    }

    private void queryBank(String cardNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardNo", cardNum);

        HttpHelper.get("https://api.service.example/userBanks/findBank", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=卡号返回==-", response);
                applyBankInfo(response);
            }
        });
    }

    private void applyBankInfo(String response) {
        CardNumBean cardNumBean = GsonUtil.fromJson(response, CardNumBean.class);
        int code = cardNumBean.getCode();
        String message = cardNumBean.getMessage();
        List<String> data = cardNumBean.getData();
        if (code == 0) {
            // The data list is read by position: bank name, image URL, card type. With fewer than
            // three entries every field stays as it was.
            if (data == null || data.size() < 3) {
                return;
            }
            String bankName = data.get(0);
            imageUrl = data.get(1);
            cardType = data.get(2);

            // Once the bank name is set, further digits start no lookups until the number drops
            // below six characters.
            bankEdit.setText(bankName);
        } else {
            showToast(message);
        }
    }

    @Override
    protected void initViews() {
        realNameEdit = (EditText) findViewInRoot(R.id.id_real_name);
        idNoEdit = (EditText) findViewInRoot(R.id.id_notify_card);
        cardNumEdit = (EditText) findViewInRoot(R.id.id_card_num);
        bankEdit = (EditText) findViewInRoot(R.id.id_bank);
        submitButton = (Button) findViewInRoot(R.id.id_complite_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        // Both listeners need the views that initViews found.
        cardNumEdit.addTextChangedListener(cardNumWatcher);
        submitButton.setOnClickListener(submitClickListener);
        bankEdit.setOnClickListener(submitClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bind_credit_card;
    }
}
