/*
 * Lets the user pay for an order with Alipay or WeChat, or hand off to a web fast-pay screen, and
 * reports the outcome back to the caller. initData reads the order details from the launching
 * Intent and starts a once-per-second countdown driven by the Handler. The pay button picks a
 * channel from selectedPayCode, which list item clicks set. Alipay and WeChat both first fetch
 * signed pay parameters from the server in requestPayParams. Alipay results come back to the
 * Handler from a worker thread, WeChat results arrive as string EventBus events, and the result
 * paths end in finishWithPayResult, which carries paySuccess to the caller.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectPayMethodAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.PayMethodBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectPayMethodActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances; initPayMethods sets it to the first method's label
     * and item clicks overwrite it with the tapped method's label.
     */
    public static String selectedPayMethod;
    private TextView contentDescView;
    private int payType;
    private String intentionOrderId;
    private BigDecimal totalPrice;
    private String payUrl;
    private ImageView backButton;
    private RelativeLayout backLayout;
    private TextView titleView;
    private ListView payMethodListView;
    private SelectPayMethodAdapter payMethodAdapter;
    /**
     * Channel code read by the pay button: 102 starts Alipay, 103 starts WeChat, and any other
     * value opens the fast-pay screen. It starts at 102 to match the first list item, which
     * initPayMethods marks selected.
     */
    private int selectedPayCode = 102;
    /**
     * Outcome handed back by finishWithPayResult and shown by openPayResult; it stays false until
     * a success result sets it.
     */
    private boolean paySuccess = false;
    private String subject;
    private int linkId, orderId;
    private String effectIds;
    private Button payButton;
    private TextView needPayPriceView;
    /**
     * Seconds left on the payment timer; each Handler tick decrements it, and the back-layout
     * click asks for confirmation only while it is above zero.
     */
    private int leftSeconds;
    private String cancelMessage = "您已取消支付!";
    private TextView leftTimeView;
    private LinearLayout timeLayout;
    private boolean isProduct;
    private String productOrderIds;
    private String successMessage = "支付成功!";
    private List<PayMethodBean> payMethods = new ArrayList<>();

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * the main thread; this lets the Alipay worker thread and the delayed countdown ticks reach
     * code that updates views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Alipay result map posted by startAliPay; resultStatus picks the outcome and memo
                // supplies the message for unrecognised codes.
                case 100:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    String memo = result.get("memo");
                    handlePayResult(resultStatus, memo);
                    break;
                // Each tick decrements leftSeconds and reschedules itself through startCountdown;
                // from 1 the tick draws 00:00 and schedules one more message, which finds zero and
                // ends the chain.
                case 101:
                    if (leftSeconds > 0) {
                        leftSeconds--;
                        startCountdown();
                    }
                    break;
            }
        }
    };
    /**
     * Builds a WeChat PayReq from the server's signed order fields and hands it to the WeChat app;
     * nothing here waits for the outcome, which onEventMainThread handles later.
     */
    private void startWeChatPay(WeChatPayBean.WeChatPay weChatPayBean) {
        if (weChatPayBean == null)
            return;
        String appId = weChatPayBean.getAppid();
        String nonceStr = weChatPayBean.getNonce_str();
        String timestamp = weChatPayBean.getTimestamp();
        String sign = weChatPayBean.getSign();
        String partnerId = weChatPayBean.getMch_id();
        String prepayId = weChatPayBean.getPrepay_id();
        // isWeChatAvailable normally sets wxApi before this point, so this branch only covers the case
        // where it is still null.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appId);
        }
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timestamp;
        request.sign = sign;
        wxApi.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts the result map
     * to the Handler as message 100.
     */
    private void startAliPay(final String orderInfo) {

        Thread payThread = new Thread() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);

                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();

                msg.what = 100;

                msg.obj = result;

                handler.sendMessage(msg);

                super.run();

            }

        };
        payThread.start();
    }

    /**
     * Maps an Alipay resultStatus to an outcome. 9000 is success and 4000 is failure, and both go
     * on to the result screen. 6001 is a cancel and any other code shows memo; these two return
     * without opening the result screen. For product orders, success and failure go through the
     * sign-list screen instead of a toast.
     */
    private void handlePayResult(String resultStatus, String memo) {
        String message;
        switch (resultStatus) {
            case "9000":
                paySuccess = true;
                message = "支付成功";
                if (isProduct) {
                    openSignListAfterSuccess();
                } else {
                    showToast(message);
                    finishWithPayResult();
                }
                break;
            case "4000":
                paySuccess = false;
                if (isProduct) {
                    openSignListAfterError();
                } else {
                    showToast("支付失败");
                    finishWithPayResult();
                }
                break;
            case "6001":
                paySuccess = false;
                onPayCancelled();
                return;
            default:
                paySuccess = false;
                showToast(memo);
                finishWithPayResult();
                return;
        }
        // Reached only from the 9000 and 4000 cases, after finishWithPayResult has already been
        // called, so the result screen is started from an activity that is finishing.
        openPayResult("支付宝支付");
    }

    /**
     * Starts PayResultActivity with the subject, method label, current time, totalPrice and
     * paySuccess; the deposit subject gets the same longer description that initData uses.
     */
    private void openPayResult(String payMethod) {
        String payTime = DateFormatUtil.formatNow("yyyy-MM-dd HH:mm");
        Intent payResultIntent = new Intent(activity, PayResultActivity.class);
        String desc = "支付预付订金".equals(subject) ? "支付订金（不包含设计效果图）" : subject;
        payResultIntent.putExtra("payFor", desc);
        payResultIntent.putExtra("payMethod", payMethod);
        payResultIntent.putExtra("payTime", payTime);
        payResultIntent.putExtra("payMoney", totalPrice);
        payResultIntent.putExtra("isPaySuccess", paySuccess);
        startActivity(payResultIntent);
    }

    /**
     * source is 0 for Alipay and 1 for WeChat, and the reply is parsed as SimpleBean for 0 and as
     * WeChatPayBean otherwise. Product orders send orderIds from productOrderIds; others send
     * intentionOrderId. On code 0 the payload starts the matching SDK. Any other code shows the
     * server message. An unparseable reply or a network failure leaves the screen open, with at
     * most a toast.
     */
    private void requestPayParams(final int source) {
        Map<String, Object> params = new HashMap<>();
        String key = isProduct ? "orderIds" : "intentionOrderId";
        String orderIds = isProduct ? productOrderIds : intentionOrderId;
        params.put(key, orderIds);
        if (!TextUtils.isEmpty(effectIds)) {
            params.put("effectIds", effectIds);
        }
        // linkId is -1 when the Intent had no linkId, and then it is left out of the request.
        if (linkId != -1)
            params.put("linkId", linkId);
        params.put("type", payType);
        params.put("subject", subject);
        params.put("source", source);
        HttpHelper.get("https://api.shop.example/aliWxPay", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取微信支付信息=-==", json);
                String msg;
                if (source == 0) {
                    SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                    if (simpleBean == null)
                        return;
                    int code = simpleBean.getCode();
                    msg = simpleBean.getMessage();
                    if (code == 0) {
                        // For Alipay the data field is the signed order string, passed straight to
                        // payV2.
                        String payInfo = (String) simpleBean.getData();
                        startAliPay(payInfo);
                        return;
                    }
                } else {
                    WeChatPayBean bean = GsonUtil.fromJson(json, WeChatPayBean.class);
                    if (bean == null)
                        return;
                    int code = bean.getCode();
                    msg = bean.getMessage();
                    if (code == 0) {
                        WeChatPayBean.WeChatPay weChatPayBean = bean.getData();
                        startWeChatPay(weChatPayBean);
                        return;
                    }
                }
                showToast(msg);
            }
        });
    }

    /**
     * Set by isWeChatAvailable before a WeChat request; startWeChatPay creates its own only if
     * this is still null.
     */
    private IWXAPI wxApi;

    /**
     * Product-order success path: toast, open MarketSignActivity, then close with the result.
     */
    private void openSignListAfterSuccess() {
        showToast(successMessage);
        Intent marketIntent = new Intent(activity, MarketSignActivity.class);
        startActivity(marketIntent);
        finishWithPayResult();
    }

    private void openSignListAfterError() {
        Intent signIntent = new Intent(activity, MarketSignActivity.class);
        // The from extra marks this launch as following a failed payment.
        signIntent.putExtra("from", "pay_error");
        startActivity(signIntent);
        finishWithPayResult();
    }

    /**
     * Creates and registers the WeChat API and keeps it in wxApi for startWeChatPay. Returns true
     * only when WeChat is installed and reports an API level of at least PAY_SUPPORTED_SDK_INT;
     * otherwise the pay button shows an install prompt.
     */
    private boolean isWeChatAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        wxApi = api;
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Cancel only dismisses the dialog; confirm closes with whatever paySuccess holds, which is
     * false unless a payment already succeeded.
     */
    private void showQuitPayDialog() {
        DialogUtil.showConfirmDialog(activity, "确定退出支付？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                finishWithPayResult();
            }
        });
    }

    /**
     * Opens the web pay page at payUrl; its result returns to onActivityResult under request code
     * 105.
     */
    private void openFastPay() {
        Intent payIntent = new Intent(activity, FastPayActivity.class);
        payIntent.putExtra("url", payUrl);
        payIntent.putExtra("title", subject);
        startActivityForResult(payIntent, 105);
    }

    /**
     * Draws leftSeconds as zero-padded mm:ss and schedules the next tick one second later; for
     * example 1805 gives minute 30 and seconds 5, shown as 30:05, and 65 gives 01:05.
     */
    private void startCountdown() {
        int minute = leftSeconds / 60;
        int seconds = leftSeconds % 60;
        String minuteStr = minute > 9 ? minute + "" : "0" + minute;
        String secondsStr = seconds > 9 ? seconds + "" : "0" + seconds;
        leftTimeView.setText(minuteStr + ":" + secondsStr);
        handler.sendEmptyMessageDelayed(101, 1000);
    }

    /**
     * Builds the method list in display order, with Alipay first and preselected and WeChat
     * second; a list position later maps to selectedPayCode in itemClickListener.
     */
    private void initPayMethods() {
        for (int i = 0; i < 2; i++) {
            PayMethodBean methodBean = new PayMethodBean();
            switch (i) {
                case 0:
                    methodBean.setPayMethodIcon(R.drawable.ic_alipay);
                    methodBean.setSelectStatus(1);
                    methodBean.setPayMethod("支付宝支付");
                    selectedPayMethod = "支付宝支付";
                    break;
                case 1:
                    methodBean.setPayMethodIcon(R.drawable.ic_wechat);
                    methodBean.setSelectStatus(0);
                    methodBean.setPayMethod("微信支付");
                    break;
                case 2:
                    methodBean.setPayMethodIcon(R.drawable.ic_fast_pay);
                    methodBean.setSelectStatus(0);
                    methodBean.setPayMethod("快钱支付");
                    break;
            }
            payMethods.add(methodBean);
        }
    }

    private void onPayCancelled() {
        showToast(cancelMessage);
        finishWithPayResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay_method;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        backButton = (ImageView) findView(R.id.id_img_back);
        backLayout = (RelativeLayout) findView(R.id.id_rl_back);
        titleView = (TextView) findView(R.id.id_title_view);
        leftTimeView = (TextView) findView(R.id.id_left_time);
        payMethodListView = (ListView) findView(R.id.id_pay_method_listview);
        payButton = (Button) findView(R.id.id_pay_btn);
        needPayPriceView = (TextView) findView(R.id.id_need_pay_price);
        contentDescView = (TextView) findView(R.id.id_content_desc);
        timeLayout = (LinearLayout) findView(R.id.id_layout_time);

        backButton.setImageResource(R.drawable.ic_back);
        titleView.setText("在线支付");
    }

    @Override
    protected void initData() {
        // Runs before the adapter is created below, so the list is already filled when first
        // shown.
        initPayMethods();
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        // Also copied to the static App.isProduct field.
        App.isProduct = isProduct;
        totalPrice = (BigDecimal) getIntent().getSerializableExtra("totalPrice");
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");
        payType = getIntent().getIntExtra("type", -1);
        payUrl = getIntent().getStringExtra("payUrl");
        subject = getIntent().getStringExtra("subject");
        linkId = getIntent().getIntExtra("linkId", -1);
        orderId = getIntent().getIntExtra("orderId", -1);
        effectIds = getIntent().getStringExtra("effectIds");
        // orderId defaults to -1, so without that extra productOrderIds becomes the string "-1".
        productOrderIds = String.valueOf(orderId);

        // totalPrice is shown in its BigDecimal string form; a missing extra prints null.
        payButton.setText("确认支付 ￥" + totalPrice);
        needPayPriceView.setText("￥" + totalPrice);
        payMethodAdapter = new SelectPayMethodAdapter(activity, payMethods);
        payMethodListView.setAdapter(payMethodAdapter);
        // Product orders get 30 minutes with the timer shown. Other orders get 10 minutes with the
        // timer hidden, yet it still counts down and still governs the back-layout confirmation.
        if (isProduct) {
            leftSeconds = 30 * 60;
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            leftSeconds = 10 * 60;
            timeLayout.setVisibility(View.GONE);
        }
        startCountdown();
        String desc = "支付预付订金".equals(subject) ? "支付订金（不包含设计效果图）" : subject;
        contentDescView.setText(desc);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        payMethodListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Returns the payment result to the caller and closes this screen.
     */
    public void finishWithPayResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isPaySuccess", paySuccess);
        // The caller always receives RESULT_OK and must read isPaySuccess for the real outcome.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105) {
            // The fast-pay screen signals success with RESULT_OK; any other result code counts as
            // a failure.
            paySuccess = resultCode == RESULT_OK;
            finishWithPayResult();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, unlike the back layout, which skips it once the
        // countdown reaches zero.
        showQuitPayDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending countdown ticks and any undelivered Alipay result, so the Handler does not
        // act after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles WeChat result strings. WXPAY_CANCLE closes like an Alipay cancel, without a result
     * screen. WXPAY_ERROR and WXPAY_SUCCESS open the result screen and close. Any other string is
     * ignored. Registration happens in initViews and ends in onDestroy.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if ("WXPAY_CANCLE".equals(event)) {
            paySuccess = false;
            onPayCancelled();
        } else {
            if ("WXPAY_ERROR".equals(event)) {
                paySuccess = false;
            } else {
                if (!"WXPAY_SUCCESS".equals(event)) {
                    return;
                }
                paySuccess = true;
            }
            openPayResult("微信支付");
            finishWithPayResult();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_rl_back:
                    // Confirmation is needed only while time remains.
                    if (leftSeconds > 0) {
                        showQuitPayDialog();
                    } else {
                        finishWithPayResult();
                    }
                    break;
                // Alipay and WeChat both go through requestPayParams, with action 0 or 1. WeChat
                // first checks for an installed, pay-capable app. Any other code opens fast pay
                // without a server request.
                case R.id.id_pay_btn:
                    int action;
                    if (selectedPayCode == 102) {
                        action = 0;
                    } else if (selectedPayCode == 103) {
                        boolean installed = isWeChatAvailable();
                        if (!installed) {
                            showToast("请先安装微信！");
                            return;
                        }
                        action = 1;
                    } else {
                        openFastPay();
                        return;
                    }
                    requestPayParams(action);
                    break;
            }
        }
    };

    /**
     * Records the tapped method's label and code, then refreshes the adapter; a position outside 0
     * to 2 leaves selectedPayCode unchanged.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPayMethod = payMethods.get(position).getPayMethod();
            switch (position) {
                case 0:
                    selectedPayCode = 102;
                    break;
                case 1:
                    selectedPayCode = 103;
                    break;
                case 2:
                    selectedPayCode = 104;
                    break;
            }
            payMethodAdapter.refresh();
        }
    };

}
