/*
 * Runs the wallet screen. Each time the screen resumes, it sends three separate GET requests: one
 * fills the balance labels, and the other two refresh the cached flags for a bound bank card and a
 * set payment password. One click listener sends every tap either to navigation or to the rule
 * popup. A withdrawal tap first fetches the user's info. Only real-name status 2 goes on, and then
 * the cached password flag picks password setup or withdrawal. At withdrawal, the bank-card flag
 * may instead prompt the user to add an account. Both flags stay false until their responses
 * arrive, and isDialogShowing lets the back key close the rule popup before leaving the screen.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.bean.WalletBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.productdialog.RulePopup;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的账户。
 */

public class MyAccountActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private RelativeLayout topRightLayout;
    private TextView cashMoneyTv;
    private TextView allMoneyTv;
    private LinearLayout creditCardLayout;
    private ImageView ruleIcon;
    private Button cashButton;
    private RelativeLayout detailLayout;
    /**
     * Written only by a loadBankCards response with code 0. A non-zero code leaves the previous
     * value, which is false on a fresh screen.
     */
    private boolean hasBankCard = false;
    /**
     * Defaults to false and changes only when loadPasswordStatus gets code 0. It decides whether a
     * permitted withdrawal opens the cash screen or the password setup screen.
     */
    private boolean isPasswordSet;

    /**
     * Filled by checkCashPermission from the user info. openCash then sends it as the string extra
     * "content", so it is 0 until that request returns data.
     */
    private int userId;//用户ID
    private LinearLayout liaisonManLayout;
    private TextView liaisonLabel;
    private View divider;
    /**
     * Set when the rule popup opens and cleared by its confirm button or by a back press.
     * onBackPressed reads it to decide whether back closes the popup or the activity.
     */
    private boolean isDialogShowing = false;

    /**
     * Shared by the six views registered in initListeners. It picks the action by view id, and any
     * other id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_right:
                    openWalletDetail();
                    break;
                case R.id.id_layout_credit_card:
                    openCreditCard();
                    break;
                case R.id.id_cash_btn:
                     /* “提现”按钮点击事件 */checkCashPermission();
                    break;
                case R.id.id_icon_rule:
                    showRulePopup();
                    break;
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.id_layout_liaisonMan:
                    /* 联络人条目点击事件 */openGoldIncome();
                    break;
            }
        }
    };


    private void showRulePopup() {
        // Set before showing, so a back press while the popup is open dismisses it instead of
        // finishing the activity.
        isDialogShowing = true;
        RulePopup.show(activity);
        // The confirm listener is set on the static RulePopup after show, and it clears the same
        // flag that onBackPressed checks.
        RulePopup.setListener(new RulePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                isDialogShowing = false;
                RulePopup.dismiss();
            }
        });
    }

    // 点击联络人条目后，进入 GoldIncomeActivity
    private void openGoldIncome() {
        startActivity(new Intent(activity, GoldIncomeActivity.class));
    }

    private void openSetPayPassword() {
        startActivity(new Intent(activity, SetPayPasswordActivity.class));
    }


    private void openWalletDetail() {
        startActivity(new Intent(activity, WalletDetailActivity.class));
    }

    private void openCreditCard() {
        // Uses the cached flag, so a tap before loadBankCards returns gets the add-card prompt.
        // Choosing "添加" closes all dialogs and opens AddCountActivity, while "取消" only closes
        // them.
        if (!hasBankCard) {
            DialogUtil.showConfirmDialog(activity, "您还未绑定银行卡，请添加", "取消", "添加",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissAll();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissAll();
                            openAddAccount();
                        }
                    });
        } else {
            startActivity(new Intent(activity, CreditCardActivity.class));
        }
    }

    private void loadBankCards() {
        String url = "https://app.example/userBanks";
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=--是否绑定银行卡或支付宝=--=", response);
                // The body is parsed twice: first as SimpleBean for code and message, then as
                // CardData for the card list.
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<CardBean> list = GsonUtil.fromJson(response, CardData.class).getData();
                    // A null or empty list gives false, and a list with one or more cards gives
                    // true.
                    hasBankCard = !(list == null || list.size() == 0);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Uses the same bank-card gate as openCreditCard. It is reached only from checkCashPermission
     * after real-name status 2 and a set password.
     */
    private void openCash() {
        if (!hasBankCard) {
            DialogUtil.showConfirmDialog(activity, "您还未绑定银行卡，请添加", "取消", "添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                    openAddAccount();
                }
            });
        } else {
            Intent intent = new Intent(activity, CashActivity.class);
            intent.putExtra("type", 0);
            // The id goes in as a string, so userId 42 becomes "42", with type 0.
            intent.putExtra("content", "" + userId);
            startActivity(intent);
        }
    }

    private void openAddAccount() {
        startActivity(new Intent(activity, AddCountActivity.class));
    }

    private void checkCashPermission() {
        String url = "https://app.example/users/info";
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-获取基本信息-=-", response);
                UserBean bean = GsonUtil.fromJson(response, UserBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    UserBean.User userInfoBean = bean.getData();
                    // If data is null, status stays -1 and reasons stay empty. That falls into the
                    // last branch and opens AutonymActivity with those defaults.
                    int status = -1;
                    String reasons = "";
                    if (userInfoBean != null) {
                        // Saved here so that the openCash call a few lines below passes the id
                        // just fetched.
                        userId = userInfoBean.getId();
                        status = userInfoBean.getRealNameStatus();
                        reasons = userInfoBean.getReasons();
                    }
                    // Status 2 allows withdrawal, status 1 only shows a waiting toast, and any
                    // other value (for example 0, 3 or -1) sends the user to real-name
                    // authentication.
                    if (status == 2) {
                        // This flag comes from the most recent loadPasswordStatus response, not
                        // from the response handled here.
                        if (isPasswordSet) {
                            openCash();
                        } else {
                            openSetPayPassword();
                        }
                    } else if (status == 1) {
                        showToast("实名认证审核中，通过即可提现!");
                    } else {
                        showToast("请您先实名认证，才可进行提现操作!");
                        Intent intent = new Intent(activity, AutonymActivity.class);
                        intent.putExtra("realNameStatus", status);
                        intent.putExtra("realNameReasons", reasons);
                        startActivity(intent);
                    }

                } else {
                    showToast(message);
                }
            }
        });
    }

    // 获取钱包账户信息
    private void loadAccountInfo() {
        String url = "https://app.example/users/accountInfo";
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-我的账户=-=-", response);
                WalletBean bean = GsonUtil.fromJson(response, WalletBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    // 有效余额（可提现金额）和总资产
                    WalletBean.Wallet wallet = bean.getData();
                    // If data is null the labels keep their previous text, and on a fresh screen
                    // that is the layout's default.
                    if (wallet != null) {
                        String totalAmount = wallet.getTotalAmount();
                        String availableAmount = wallet.getAvailableAmount();
                        // The amounts are shown as the server's strings without formatting. For
                        // example, totalAmount "100.00" shows as "总资产 100.00 元".
                        cashMoneyTv.setText(availableAmount);
                        allMoneyTv.setText("总资产 " + totalAmount + " 元");
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    // 获取是否设置过密码
    private void loadPasswordStatus() {
        String url = "https://app.example/users/isSetPassword";
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=是否设置过密码-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // The cast happens before the code check, so it runs on error responses as well.
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    // A null or false value gives false, so only an explicit true marks the
                    // password as set.
                    isPasswordSet = data != null && data;
                } else {
                    showToast(message);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        // Read from preferences once, when the views are built. Only the value 1 shows the liaison
        // row and its divider, and every other value hides both.
        int isLiaisonMan = PreferenceUtil.getInt("is_liaisonman");

        liaisonManLayout = (LinearLayout) findView(R.id.id_layout_liaisonMan);
        liaisonLabel = (TextView) findView(R.id.id_label_liaisonMan);
        backLayout = (RelativeLayout) findView(R.id.back_layout);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        cashMoneyTv = (TextView) findView(R.id.id_cash_money_tv);
        allMoneyTv = (TextView) findView(R.id.id_all_money_tv);
        creditCardLayout = (LinearLayout) findView(R.id.id_layout_credit_card);
        ruleIcon = (ImageView) findView(R.id.id_icon_rule);
        cashButton = (Button) findView(R.id.id_cash_btn);
        detailLayout = (RelativeLayout) findView(R.id.detail_layout);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        divider = findView(R.id.id_view);

        // Makes the liaison label and the withdrawable balance bold.
        ViewUtils.setBold(new TextView[]{liaisonLabel, cashMoneyTv});

        // 判断是否是联络人并设置控件显示隐藏
        if (isLiaisonMan == 1) {
            liaisonManLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            liaisonManLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because all loading happens in onResume, which runs after this on every return to
     * the screen.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // These are exactly the views whose ids the shared listener's switch handles.
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        creditCardLayout.setOnClickListener(clickListener);
        cashButton.setOnClickListener(clickListener);
        ruleIcon.setOnClickListener(clickListener);
        liaisonManLayout.setOnClickListener(clickListener);
    }


    @Override
    public void onBackPressed() {
        // If the rule popup is open, back closes it and clears the flag, and a second press then
        // leaves the screen.
        if (isDialogShowing) {
            RulePopup.dismiss();
            isDialogShowing = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the analytics page time
        // matches the visible period.
        MobclickAgent.onPageEnd("myAccountView");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so coming back from the add-card, password or withdrawal
        // screens refreshes the balance and both flags. The three requests are not ordered, and
        // each one writes only its own fields.
        loadAccountInfo();
        loadBankCards();
        loadPasswordStatus();

        MobclickAgent.onPageStart("myAccountView");
        MobclickAgent.onResume(this);
    }
}
