/*
 * Lists the payment instalments of one intention order and lets the user pay the current one.
 * loadPayList fetches the list for the order id from the Intent. On success it stores the total
 * price, decoration style and current instalment's link id, then shows or removes a header holding
 * the current item and pay button, and attaches a footer with the total. Tapping pay runs
 * loadPayInfo with the order id and stored link id; its response opens a pay-type popup that hands
 * the chosen type to PayManager. A result with request code 100 reloads the list and may offer an
 * effect picture dialog, which opens ChooseHousePhotoActivity with the stored style.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PayListAdapter;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.PayListBean;
import com.garmevan.hsluser.bean.PayListBean.PayMessage.PayInfo;
import com.garmevan.hsluser.bean.PayListBean.PayMessage.PayInfoResListBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayListActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;

    private LinearLayout totalMoneyLayout;
    private TextView totalMoneyText;
    private Button payButton;

    private TextView currentTitleText;
    private TextView currentPriceText;

    private View headerView;
    private View footerView;

    private LinearLayout emptyLayout;

    /**
     * Read from the Intent, defaulting to -1 when absent, and sent with every list and pay-info
     * request.
     */
    private int intentionOrderId;
    /**
     * Only compared with 1 when choosing the empty-state image; any other value, including the
     * default -1, takes the other image.
     */
    private int dispatchStatus;
    /**
     * Taken from the last list response and passed on as the style extra; it is 0 until a response
     * sets it.
     */
    private int decorationStyleId;

    private String totalPrice;

    private List<PayListBean.PayMessage.PayInfoResListBean> payList = new ArrayList<>();

    private PayListAdapter adapter;

    /**
     * Link id of the current instalment. It is -1 until a list response carries one, keeps its
     * previous value when a later response has no current instalment, and is checked for 0 in
     * onActivityResult.
     */
    private int linkIdValue = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void initViews() {
        // Header and footer are inflated without a parent, and their child views are looked up
        // inside them rather than in the activity layout. The pay button lives in the header, so
        // it is reachable only while the header is attached.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_paylist_header, null, false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_list_footer, null, false);

        currentTitleText = headerView.findViewById(R.id.id_current_title);
        currentPriceText = headerView.findViewById(R.id.id_current_price);
        totalMoneyLayout = footerView.findViewById(R.id.id_layout_total_money);
        totalMoneyText = footerView.findViewById(R.id.id_total_money);
        payButton = headerView.findViewById(R.id.id_pay_btn);

        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_tv_title);
        refreshLayout = this.<LogoSmartRefreshLayout> findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_main_rv);
        emptyLayout = findView(R.id.id_no_data_layout);
        emptyImage = findView(R.id.id_no_data_iv);
        emptyText = findView(R.id.id_no_data_text);
        warningText = findView(R.id.id_waring_tv);

        ViewUtils.setBold(totalMoneyText);
        // Only pull-to-refresh is enabled; the whole list comes back in one response.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("");
    }

    @Override
    protected void initData() {
        intentionOrderId = getIntent().getIntExtra("intentionOrderId", -1);
        dispatchStatus = getIntent().getIntExtra("dispatchStatus", -1);

        adapter = new PayListAdapter(activity, payList);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the request, so the response only has to refill payList
        // and notify.
        loadPayList();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        backLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_back_layout) {
                finish();
            } else if (id == R.id.id_pay_btn) {
                loadPayInfo();
            }
        }
    };

    /** 刷新 */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refreshPayList();
        }
    };

    /** 打开支付弹窗 */
    private void startPay(PayInfoBean.PayMessage payMessage) {
        // Values are captured as finals because the popup listener reads them later.
        final int payOrderId = payMessage.getIntentionOrderId();
        final String title = payMessage.getTitle();
        final String price = payMessage.getPrice();
        final int linkId = payMessage.getLinkId();
        final String payContent = payMessage.getPayContent();
        String payUrl = "" + PreferenceUtil.getString("session_id") + "?orderAmount=" + price
                + "" + payOrderId;

        PopupManager.showPayPopup(activity, currentPriceText, payMessage, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                PopupManager.dismissAll();
                PayManager.getInstance().setPayContent(payContent);
                // new BigDecimal requires price to be a plain decimal string; a null or
                // non-numeric price throws here when the pay type is chosen.
                PayManager.getInstance().pay(activity, new BigDecimal(price), payOrderId, "", linkId, 1, title, payType);
            }
        });
    }

    /** 显示当前款项 */
    private void showCurrentPayInfo(PayInfo payInfoRes) {
        String title = payInfoRes.getTitle();
        double proportion = payInfoRes.getProportion();
        String price = payInfoRes.getPrice();
        // The proportion is a fraction scaled to a percentage and truncated by the int cast. 0.5
        // gives 50, but 0.29 times 100 is 28.999999999999996 in double arithmetic and shows as 28.
        currentTitleText.setText(title + (int) (proportion * 100) + "");
        currentPriceText.setText(price);
    }

    private void refreshPayList() {
        loadPayList();
    }

    /** 支付 */
    private void loadPayInfo() {
        Map<String, Object> params = new HashMap<>();
        // linkIdValue is -1 until a list response has supplied a current instalment; the header
        // holding the pay button is attached only when one has.
        params.put("intentionOrderId", intentionOrderId);
        params.put("linkId", linkIdValue);

        HttpHelper.get("https://app.service.example/findPayInfo", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("", result);
                PayInfoBean payInfoBean = GsonUtil.fromJson(result, PayInfoBean.class);
                int code = payInfoBean.getCode();
                String message = payInfoBean.getMessage();
                if (code == 0) {
                    PayInfoBean.PayMessage payMessage = payInfoBean.getData();
                    // A success code with no data is reported to the user instead of opening the
                    // popup.
                    if (payMessage != null) {
                        startPay(payMessage);
                    } else {
                        showToast("暂无支付信息,请稍后再试");
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    /** 加载支付列表 */
    private void loadPayList() {
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);

        HttpHelper.get("https://app.service.example/findPayInfoList", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                showToast("");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("", result);
                // The refresh indicator is closed before parsing, so it stops even when the
                // response code reports an error.
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                PayListBean payListBean = GsonUtil.fromJson(result, PayListBean.class);
                int code = payListBean.getCode();
                String message = payListBean.getMessage();
                if (code == 0) {
                    PayListBean.PayMessage payMessage = payListBean.getData();
                    // With no data the method returns before touching payList, so the list and
                    // header from the previous load stay on screen.
                    if (payMessage == null) {
                        return;
                    }
                    totalPrice = payMessage.getTotalPrice();
                    decorationStyleId = payMessage.getDecorationStyleId();
                    List<PayInfoResListBean> payInfoRes = payMessage.getPayInfoResList();
                    PayInfo curPayInfo = payMessage.getIsPayInfoRes();
                    totalMoneyText.setText(totalPrice);

                    if (adapter != null) {
                        // The header with the current instalment and pay button is shown only when
                        // the response names one; otherwise it is removed and the top divider
                        // turned off.
                        if (curPayInfo != null) {
                            linkIdValue = curPayInfo.getLinkId();
                            adapter.setHeaderView(headerView);
                            adapter.setShowTopDivider(true);
                            showCurrentPayInfo(curPayInfo);
                        } else {
                            adapter.setShowTopDivider(false);
                            adapter.removeHeaderView();
                        }
                    }

                    // Each successful load replaces the list rather than appending to it.
                    payList.clear();
                    if (payInfoRes != null)
                        payList.addAll(payInfoRes);

                    // The footer with the total is attached only when there are rows to total.
                    if (adapter != null && payInfoRes != null && payInfoRes.size() > 0) {
                        adapter.setFooterView(footerView);
                    }
                    updateList();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void updateList() {
        // An empty list shows the placeholder, whose image depends on whether dispatchStatus is 1.
        if (payList == null || payList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);

            if (dispatchStatus == 1) {
                emptyImage.setImageResource(R.drawable.ic_no_pay_list);
                emptyText.setText("");
            } else {
                emptyImage.setImageResource(R.drawable.ic_waite_assign);
                emptyText.setText("");
            }

            warningText.setText("");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Notifying after every update keeps the adapter in step with payList, which it was given
        // at construction.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code, or missing data, leaves the list
        // untouched.
        if (requestCode == 100 && resultCode == -1 && data != null) {
            boolean paySuccess = data.getBooleanExtra("isPaySuccess", false);
            // The effect-picture prompt appears only after a successful payment while linkIdValue
            // is 0. That value is the one from before the reload, and the list reloads for every
            // accepted result regardless.
            if (paySuccess && linkIdValue == 0) {
                showEffectDialog();
            }
            loadPayList();
        }
    }

    private void showEffectDialog() {
        // Only the confirm listener is supplied, and confirming opens photo selection.
        DialogUtil.showWarningDialog(activity, "", "请确认是否需要效果图?", "", "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                openChoosePhoto();
            }
        });
    }

    private void openChoosePhoto() {
        Intent intent = new Intent(activity, ChooseHousePhotoActivity.class);
        // The style id travels as a String extra, while the order id travels as an int.
        intent.putExtra("style", decorationStyleId + "");
        intent.putExtra("intentionOrderId", intentionOrderId);
        startActivity(intent);
    }
}
