/*
 * Drives a withdrawal screen. It loads the user's available balance and first bank card from the
 * server, lets the user pick another card on a selection screen, checks the requested amount, asks
 * for the payment password, then submits the withdrawal. The "type" intent extra sets the mode: 0
 * lets the user type any amount up to the balance, and any other value fixes the amount passed in
 * the intent and hides the gold layout. The bankId, bankName, cardNo and availableAmount fields
 * are filled by network callbacks and read later by the click handlers. Submitting runs
 * confirmCash, checkPassword and cashOut in turn, and each step starts the next only on success.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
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
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WalletBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout backLayout;
    private TextView topRightText;
    private RelativeLayout topRightLayout;
    private TextView cardText, availableText, cashAllText;
    private EditText moneyEdit;

    private Button cashButton;

    /**
     * Card id sent as userBankId. It stays 0 until loadBankCards or the selection screen sets it,
     * and it becomes -1 if the selection result carries no "bankId" extra.
     */
    private int bankId;
    /**
     * These come from the launching intent. When cashType is non-zero, amount must be a parseable
     * decimal, because the submit button builds a BigDecimal from it.
     */
    private String amount, content, bankName;
    private String cardNo;

    /**
     * Balance string as returned by the account-info request. It is null until that request
     * succeeds, and the amount checks treat null the same as "0.00".
     */
    private String availableAmount;

    /**
     * 0 means free entry. Any other value locks the amount field and is sent unchanged as the
     * withdrawal type.
     */
    private int cashType;
    private TextView tipText;

    private LinearLayout goldLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }


    @Override
    protected void initViews() {
        backIcon = findView(R.id.id_title_back_iv);
        titleText = findView(R.id.id_top_title_tv);
        backLayout = findView(R.id.id_layout_top_back);
        topRightText = findView(R.id.id_top_right_tv);
        topRightLayout = findView(R.id.id_layout_top_right);
        cardText = findView(R.id.id_cash_card);
        moneyEdit = findView(R.id.id_cash_money);
        availableText = findView(R.id.id_all_count);
        cashAllText = findView(R.id.id_get_all_cash);
        cashButton = findView(R.id.id_cash_btn);
        tipText = findView(R.id.id_tip_tv);
        goldLayout = findView(R.id.id_gold_layout);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("我的账户");

        topRightText.setText(activity.getResources().getString(R.string.icon_notify));
        App.setTextTypeFace(topRightText);
        topRightLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        amount = getIntent().getStringExtra("amount");
        content = getIntent().getStringExtra("content");
        cashType = getIntent().getIntExtra("type", 0);
        // Fixed-amount mode shows the preset amount but makes the field non-focusable, so the user
        // cannot edit it.
        if (cashType != 0) {
            moneyEdit.setText(amount);
            moneyEdit.setFocusable(false);
            moneyEdit.setFocusableInTouchMode(false);
            goldLayout.setVisibility(View.GONE);
        }
        // Both requests run at once, and their callbacks fill the balance and card fields in
        // whichever order the responses arrive.
        loadWallet();
        loadBankCards();

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        cardText.setOnClickListener(clickListener);
        cashButton.setOnClickListener(clickListener);
        cashAllText.setOnClickListener(clickListener);
    }


    // Shows the selected bank and the last four digits of its card number
    public void showCardInfo() {
        // Keeps only the last four characters, so "12345678" becomes "5678"; shorter or empty
        // numbers are shown unchanged. The field itself is replaced by the suffix, so later reads
        // see only those four characters.
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
            cardNo = cardNo.substring(cardNo.length() - 4);
        }
        cardText.setText(bankName + "（" + cardNo + "）");
        tipText.setText("提现到" + bankName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one used in selectCard. If the user leaves the selection
        // screen without a result, the current card stays.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            bankId = data.getIntExtra("bankId", -1);
            bankName = data.getStringExtra("bankName");
            cardNo = data.getStringExtra("cardNo");
            showCardInfo();
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_back:
                    ViewUtils.hideKeyboard(moneyEdit);
                    finish();
                    break;
                case R.id.id_cash_card:
                    ViewUtils.hideKeyboard(moneyEdit);
                    selectCard();
                    break;
                case R.id.id_get_all_cash:
                    cashAll();
                    break;
                case R.id.id_cash_btn:
                    // Fixed mode skips the balance checks and formats the intent amount to two
                    // decimals, so "5" becomes "5.00", before the password prompt.
                    if (cashType == 0) {
                        cashInput();
                    } else {
                        BigDecimal cashAmount = new BigDecimal(amount);
                        String xiu = new DecimalFormat("0.00").format(cashAmount);
                        confirmCash(xiu);
                    }
                    break;
            }
        }
    };

    private void confirmCash(final String cashAmount) {
        ViewUtils.showKeyboard(moneyEdit);

        // The callback is set on the PopupManager singleton after the popup is shown. It receives
        // the entered password and passes it on with the same formatted amount string.
        PopupManager.showPayPasswordPopup(activity, backLayout, "提现额度" + cashAmount + "元");
        PopupManager.getInstance().setPasswordCallback(new PopupManager.PasswordCallback() {
            @Override
            public void onPasswordComplete(String password) {
                checkPassword(password, cashAmount);
            }
        });
    }

    /**
     * Asks the server whether the password is right. A true data flag continues to cashOut. False
     * clears the popup input so the user can retry in the same popup. A non-zero code shows the
     * server message instead.
     */
    private void checkPassword(String password, final String cashAmount) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        HttpHelper.get("https://app.wallet.example/users/isPasswordCorrect", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("=-=-判断支付密码=-==", result);
                SimpleBean response = GsonUtil.fromJson(result,
                        SimpleBean.class);
                int code = response.getCode();
                String msg = response.getMessage();
                Boolean data = (Boolean) response.getData();
                if (code == 0) {
                    if (data != null && data) { // 密码正确
                        cashOut(cashAmount);
                    } else {
                        PopupManager.clearPasswordInput();
                        showToast("密码输入错误，请重试");
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Posts the card id, type, content from the intent, and the two-decimal amount string as a
     * form.
     */
    private void cashOut(String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("userBankId", bankId);
        params.put("type", cashType);
        params.put("content", content);
        params.put("amount", amount);

        HttpHelper.postForm("https://app.wallet.example/userAccounts/doCashOut", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=提现-=-=-", result);
                SimpleBean response = GsonUtil.fromJson(result, SimpleBean.class);
                int code = response.getCode();
                String msg = response.getMessage();
                if (code == 0) {
                    showToast("提交成功，请耐心等待到账!");
                    // On success every popup is closed and the screen finishes with result code 2,
                    // which tells the launching screen a withdrawal was submitted.
                    PopupManager.dismissAll();
                    setResult(2);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Withdraws the whole balance string exactly as the server returned it, with no reformatting
     * and no password step skipped.
     */
    private void cashAll() {

        // Only a missing value or the exact string "0.00" counts as no balance here.
        if (TextUtils.isEmpty(availableAmount) || "0.00".equals(availableAmount)) {
            showTip("无可提现额度!");
            return;
        }

        BigDecimal maxbd = new BigDecimal(availableAmount);
        confirmCash(availableAmount);
    }

    private void cashInput() {
        // The keyboard is hidden first so the tip or popup that follows is not covered.
        ViewUtils.hideKeyboard(moneyEdit);
        if (TextUtils.isEmpty(availableAmount) || "0.00".equals(availableAmount)) {
            showTip("无可提现额度!");
            return;
        }

        String input = moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            showTip("请输入提现额度!");
            return;
        }
        BigDecimal inputBig;
        // Text that is not a number, such as "1.2.3", makes BigDecimal throw and is reported the
        // same as an empty field.
        try {
            inputBig = new BigDecimal(input);
        } catch (NumberFormatException e) {
            showTip("请输入提现额度!");
            return;
        }
        // Zero and negative amounts are rejected, so "0" or "-5" never reach the password step.
        if (inputBig.signum() <= 0) {
            showTip("请输入提现额度!");
            return;
        }
        BigDecimal maxbd = new BigDecimal(availableAmount);
        BigDecimal totalbd = new BigDecimal(100);
        // compareTo gives -1 only when the balance is below the input. With a balance of 50.00, an
        // input of 60 is rejected and the field cleared, while an input of exactly 50 passes.
        if (maxbd.compareTo(inputBig) == -1) {
            showTip("提现额度大于可提现额度，请重新输入!");
            moneyEdit.setText("");
            return;
        } else {
            // DecimalFormat rounds half-even by default, so 12.345 becomes "12.34", 12.355 becomes
            // "12.36" and 12.5 becomes "12.50".
            DecimalFormat df = new DecimalFormat("0.00");// 设置保留位数
            String xiu = df.format(inputBig);
            confirmCash(xiu);
        }
    }

    private void selectCard() {

        Intent intent = new Intent(activity, SelectCardActivity.class);
        // The current bankId is passed along. The chosen card comes back through onActivityResult
        // under request code 100.
        intent.putExtra("bankId", bankId);
        startActivityForResult(intent, 100);
    }

    //获取银行卡
    private void loadBankCards() {
        Map<String, Object> params = new HashMap<>();
        // The first card in the returned list is preselected. An empty or null list leaves the
        // card fields and text unchanged.
        HttpHelper.get("https://app.wallet.example/userBanks", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-==获取银行卡-==", result);
                SimpleBean base = GsonUtil.fromJson(result, SimpleBean.class);
                int code = base.getCode();
                String msg = base.getMessage();
                if (code == 0) {
                    // The body is parsed twice: first as SimpleBean to read the code, then as
                    // CardData to get the typed card list.
                    CardData response = GsonUtil.fromJson(result, CardData.class);
                    List<CardBean> data = response.getData();
                    if (data != null && data.size() > 0) {
                        CardBean banks = data.get(0);
                        if (banks != null) {
                            bankId = banks.getId();
                            bankName = banks.getBankName();
                            cardNo = banks.getCardNo();
                            showCardInfo();
                        }
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    // 获取账户信息
    private void loadWallet() {
        Map<String, Object> map = new HashMap<>();
        HttpHelper.get("https://app.wallet.example/users/accountInfo", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("=-=获取账户信息=-=", result);
                WalletBean response = GsonUtil.fromJson(result, WalletBean.class);
                int code = response.getCode();
                String msg = response.getMessage();
                if (code == 0) {
                    if (response != null) {
                        WalletBean.Wallet wallet = response.getData();
                        // The balance string is kept for the amount checks and shown with a
                        // trailing full-width comma.
                        availableAmount = wallet.getAvailableAmount();
                        availableText.setText(availableAmount + "，");
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the amount field's keyboard when the user leaves with the system back key, as the
        // on-screen back button does.
        ViewUtils.hideKeyboard(moneyEdit);
    }
}
