/*
 * Drives a payment through Alipay or WeChat Pay and then opens the payment result screen. pay()
 * stores the order details in the shared singleton and asks the server for signed payment data.
 * Alipay data goes to a task on a worker thread, whose result comes back through resultHandler.
 * WeChat data goes to the WeChat SDK, whose outcome arrives later as a String EventBus event in
 * onEventMainThread. Both paths end in navigateToResult, which reads the stored fields, so
 * setPayContent and setResultFragment must be called before the result arrives.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.activity.BaseActivity;
import com.garmevan.hsluser.activity.MarketSignActivity;
import com.garmevan.hsluser.activity.PayResultActivity;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayManager {
    private static PayManager instance;
    private Activity activity;
    private IWXAPI wxApi;
    private String cancelMessage = "您已取消支付!";
    private String successMessage = "支付成功!";
    private String payFor;
    private String payContent;
    /**
     * Outcome of the latest attempt, set by the Alipay handler or the WeChat event before
     * navigateToResult copies it into the result intent.
     */
    private boolean isPaySuccess;
    /**
     * Reset to false by every pay() call; when true, Alipay outcomes also open MarketSignActivity.
     */
    private boolean needsSign;
    private BigDecimal payMoney;
    private int linkId;
    /**
     * Static and used once: navigateToResult launches through it when it is set, then clears it so
     * that later results go through the activity.
     */
    private static Fragment resultFragment;

    /**
     * Created with the looper of the thread that first constructs the singleton, and Alipay
     * results posted from the worker thread are handled on that thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { //处理支付结果
            // 100 is the what value that startAliPay gives its message.
            if (msg.what == 100) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                //获取支付状态

                switch (result.get("resultStatus")) {
                    // Treated as success: with needsSign the sign screen opens before the result
                    // screen; otherwise a toast comes first.
                    case "9000":
                        isPaySuccess = true;
                        if (needsSign) {
                            navigateToSign();
                            navigateToResult("支付宝支付");
                        } else {
                            ((BaseActivity) activity).showToast("支付成功");
                            navigateToResult("支付宝支付");
                        }
                        break;
                    // Shows only the cancel toast; no result screen opens.
                    case "6001":
                        isPaySuccess = false;
                        showCancelled();
                        break;
                    // Recorded as a failure but still opens the result screen, preceded by the
                    // sign error screen when needsSign is set.
                    case "4000":
                        isPaySuccess = false;
                        if (needsSign) {
                            navigateToSignError();
                        }
                        navigateToResult("支付宝支付");
                        break;
                    // Any other status shows the returned memo text and opens nothing.
                    default:
                        isPaySuccess = false;
                        ((BaseActivity) activity).showToast(result.get("memo"));
                        break;
                }
                // Runs after every Alipay result, so the instance receives no more events until
                // getInstance is called again.
                EventBus.getDefault().unregister(instance);
            }
        }
    };

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        // Unregistering first keeps a single registration, since EventBus rejects registering a
        // subscriber that is already registered.
        EventBus.getDefault().unregister(instance);
        EventBus.getDefault().register(instance);
        return instance;
    }

    private void startWeChatPay(WeChatPayBean.WeChatPay weChatPay) {
        if (weChatPay == null) return;
        String appid = weChatPay.getAppid();
        String nonce_str = weChatPay.getNonce_str();
        String timestamp = weChatPay.getTimestamp();
        String sign = weChatPay.getSign();
        String mch_id = weChatPay.getMch_id();
        String prepay_id = weChatPay.getPrepay_id();
        // pay() calls isWeChatAvailable first, which assigns wxApi, so on that path this branch is
        // skipped.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appid);
        }
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = mch_id;
        request.prepayId = prepay_id;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonce_str;
        request.timeStamp = timestamp;
        request.sign = sign;
        wxApi.sendReq(request);
    }

    private void navigateToSign() {
        ((BaseActivity) activity).showToast(successMessage);
        Intent intent = new Intent(activity, MarketSignActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens PayResultActivity with request code 100, passing the stored order fields and the
     * payment method label; the time extra is the moment of this call, to the minute.
     */
    private void navigateToResult(String payment) {
        String timeStamp = DateFormatUtil.formatNow("yyyy-MM-dd HH:mm");
        Intent resultIntent = new Intent(activity, PayResultActivity.class);
        resultIntent.putExtra("payFor", payFor);
        resultIntent.putExtra("payMethod", payment);
        resultIntent.putExtra("payContent", payContent);
        resultIntent.putExtra("payTime", timeStamp);
        resultIntent.putExtra("payMoney", payMoney);
        resultIntent.putExtra("isPaySuccess", isPaySuccess);
        resultIntent.putExtra("linkId", linkId);
        // A fragment set through setResultFragment receives the activity result instead of the
        // activity.
        if (resultFragment != null) {
            resultFragment.startActivityForResult(resultIntent, 100);
            resultFragment = null;
        }else
        activity.startActivityForResult(resultIntent, 100);
    }

    private void navigateToSignError(){
        Intent intent = new Intent(activity, MarketSignActivity.class);
        intent.putExtra("from","pay_error");
        activity.startActivity(intent);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result
     * map is posted to resultHandler.
     */
    private void startAliPay(final String payInfo) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                //获取支付结果
                PayTask aliPay = new PayTask(activity);
                Map<String, String> result = aliPay.payV2(payInfo, true);

                Message message = new Message();
                //赋值Message的标识 因为Handler能同时处理多个Message
                message.what = 100;
                //赋值Message的传递参数
                message.obj = result;
                //发送Message
                resultHandler.sendMessage(message);
                //run方法结束
                super.run();
            }
        };
        //启动支付宝线程
        payThread.start();
    }

    private void showCancelled(){
        ((BaseActivity) activity).showToast(cancelMessage);
    }

    /**
     * Replaces wxApi on every call and reports whether WeChat is installed at or above the SDK's
     * payment-supported level.
     */
    private boolean isWeChatAvailable() {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * @param intentionOrderId 意向单id
     * @param source           0支付宝 1微信
     */
    public void pay(final Activity act, final BigDecimal money, int intentionOrderId, String effectIds,
                    int linkId, final int type, final String subject, final int source) {
        // These fields feed navigateToResult later; payContent and resultFragment are left
        // untouched and keep any values from earlier setter calls.
        activity = act;
        payFor = subject;
        payMoney = money;
        this.linkId = linkId;
        needsSign = false;
        // Checked for every source, but it blocks the call only when source is 1.
        boolean isAvailable = isWeChatAvailable();
        if (source == 1 && !isAvailable) {
            ((BaseActivity) act).showToast("请先安装微信！");
            return;
        }
        String serverUrl = "https://pay.example/aliWxPay";
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);

        // effectIds is sent only when it is non-empty, and linkId only when it is not -1.
        if (!TextUtils.isEmpty(effectIds)) {
            params.put("effectIds", effectIds);
        }
        if (linkId != -1) {
            params.put("linkId", linkId);
        }

        params.put("type", type);
        params.put("subject", subject);
        params.put("source", source);
        HttpHelper.get(serverUrl, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                ((BaseActivity) act).showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logDebug("-=-=获取支付信息=-==", result);
                // Any source other than 0 is handled as WeChat.
                if (source == 0) {
                    SimpleBean aliPayBean = GsonUtil.fromJson(result, SimpleBean.class);
                    // An empty response parses to null and returns without any toast.
                    if (aliPayBean == null) return;
                    int code = aliPayBean.getCode();
                    String message = aliPayBean.getMessage();
                    if (code == 0) {
                        // For Alipay, data holds the signed order string, which is passed straight
                        // to payV2.
                        String payInfo = (String) aliPayBean.getData();
                        if (!TextUtils.isEmpty(payInfo)) {
                            startAliPay(payInfo);
                        } else {
                            ((BaseActivity) act).showToast("暂无支付信息,请稍后再试!");
                        }

                    } else {
                        ((BaseActivity) act).showToast(message);
                    }
                } else {
                    WeChatPayBean weChatPayBean = GsonUtil.fromJson(result, WeChatPayBean.class);
                    if (weChatPayBean == null) return;
                    int code = weChatPayBean.getCode();
                    String message = weChatPayBean.getMessage();
                    if (code == 0) {
                        WeChatPayBean.WeChatPay weChatPay = weChatPayBean.getData();
                        if (weChatPay != null) {
                            startWeChatPay(weChatPay);
                        } else {
                            ((BaseActivity) act).showToast("暂无支付信息,请稍后再试!");
                        }
                    } else {
                        ((BaseActivity) act).showToast(message);
                    }

                }
            }
        });
    }

    public void setResultFragment(Fragment fragment) {
        resultFragment = fragment;
    }

    public void setPayContent(String content) {
        this.payContent = content;
    }

    /**
     * Receives String events on the main thread while the instance is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // A cancel only records failure: no result screen opens, but the instance is still
        // unregistered.
        if("WXPAY_CANCLE".equals(event)){
            isPaySuccess = false;
        }else {
            if ("WXPAY_ERROR".equals(event)){
                isPaySuccess = false;
            }else if ("WXPAY_SUCCESS".equals(event)){
                isPaySuccess = true;
            }else {return;}
            navigateToResult("微信支付");
        }
        EventBus.getDefault().unregister(instance);
    }
}
