/*
 * Shows one unpaid order, loaded by the signId extra, and lets the user pay it with Alipay or
 * WeChat or cancel it. loadOrder fetches the order, and showOrderDetail fills the views and the
 * product list shared with the adapter. It then starts a 30-minute countdown from the order's add
 * time, which leaves for MarketSignActivity when it runs out. The confirm button opens PayPopup,
 * whose pay callback requests pay parameters for the selected mode. The reply either starts Alipay
 * on a worker thread that reports back through payHandler, or sends a WeChat PayReq whose outcome
 * arrives as an EventBus string; the paying flag, payMode and paySuccess are shared across these
 * callbacks.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SignDetailAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayPopup;
import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignDetailToPayActivity extends BaseActivity {
    /**
     * Order id passed in the launching Intent; it is used in the detail URL, the pay request and
     * the cancel request.
     */
    private String signId;
    private int orderId;
    private String expressName;
    private String expressType;
    private String expressTel;
    private String expressNumber;
    private String expressStatus;
    private String remark;
    private ImageView backImageView;
    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView buyTimeView;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView addressView;
    private TextView shopNameView;
    private ListView productListView;
    private TextView buyDescView;
    private TextView totalPriceView;
    private TextView totalPriceView2;
    private TextView freightView;
    private SignDetailAdapter productAdapter;
    private String goodsImageUrl;
    /**
     * Set by each payment outcome and read by finishWithPayResult, which passes it back as the
     * isPaySuccess extra.
     */
    private boolean paySuccess = false;
    private String cancelledText = "您已取消支付!";
    private String successText = "支付成功!";
    /**
     * Selected pay method: 102 means Alipay and 103 means WeChat, as set by the popup listeners.
     * 102 is the default and is restored when the user leaves the popup.
     */
    private int payMode = 102;
    private PayPopup payHelper;
    private RelativeLayout payContainer;
    /**
     * True while the pay popup is open; onBackPressed uses it to ask for confirmation instead of
     * leaving.
     */
    private boolean paying = false;

    // 商品数据
    private List<SignDetailBean.SignMessage.SignProduct> products = new ArrayList<>();
    /**
     * Kept as the server's string so that showPayPopup can parse it into a two-decimal BigDecimal.
     */
    private String totalPrice;
    /**
     * Order creation time in epoch milliseconds; the countdown measures elapsed time from it.
     */
    private long addTime;
    private long countdownTotalMillis;
    /**
     * Milliseconds left to pay; countdownTask lowers it by 1000 on each tick.
     */
    private long remainMillis;
    private String addTimeText;
    private IWXAPI wxApi;

    /**
     * Built on the thread that creates the activity. It serves both as the target for the Alipay
     * worker's result message and as the scheduler for countdownTask.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 98 is the what-code that startAliPay's worker thread puts on its result message.
            if (msg.what == 98) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                String statusCode = result.get("resultStatus");
                String memo = result.get("memo");
                handlePayResult(statusCode, memo);
            }
        }
    };

    /**
     * Copies the order into fields and views, swaps the product list contents, and starts the
     * countdown. A null order changes nothing and starts no countdown.
     */
    private void showOrderDetail(SignDetailBean.SignMessage signMessage) {
        if (signMessage == null) {
            return;
        }
        // 解析基础字段
        expressName = signMessage.getExpressName();
        expressType = signMessage.getExpressType();
        expressTel = signMessage.getExpressTel();
        expressNumber = signMessage.getExpressNumber();
        expressStatus = signMessage.getExpressStatus();
        remark = signMessage.getRemark();
        String shopName = signMessage.getShopName();
        orderId = signMessage.getId();
        String address = signMessage.getAddress();
        String phone = signMessage.getPhone();
        String realName = signMessage.getRealName();
        totalPrice = signMessage.getTotalPrice();
        signMessage.getOrderNo();
        addTime = signMessage.getAddTime();
        // For example, an addTime of 0 is rendered as the epoch in the device time zone.
        addTimeText = DateFormatUtil.formatMillis(addTime, "yyyy-MM-dd HH:mm:ss");
        // 解析并设置商品列表
        List<SignDetailBean.SignMessage.SignProduct> list = signMessage.getList();
        // 设置视图数据
        buyDescView.setText(remark);
        receiverNameView.setText(realName);
        addressView.setText(address);
        receiverPhoneView.setText(phone);
        totalPriceView.setText("￥" + totalPrice);
        totalPriceView2.setText("￥" + totalPrice);
        shopNameView.setText(shopName);

        ViewUtils.setBold(totalPriceView2, totalPriceView, freightView);

        // Clearing and refilling the same list keeps the adapter's reference valid; an empty or
        // null product list leaves it empty and goodsImageUrl unchanged.
        products.clear();
        if (list != null&&list.size()!=0 ) {
            products.addAll(list);
            goodsImageUrl = products.get(0).getGoodsImageUrl();
        }

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        // The countdown starts each time an order is shown, so it depends on addTime having been
        // set just above.
        startCountdown();
    }


    /**
     * Builds a WeChat PayReq from the server's prepay data and hands it to the WeChat app. The
     * result comes back later as an EventBus string handled by onEventMainThread.
     */
    private void invokeWeChatPay(WeChatPayBean.WeChatPay weChatPay) {
        if (weChatPay==null)return;
        String appid = weChatPay.getAppid();
        String noncestr = weChatPay.getNonce_str();
        String timestamp = weChatPay.getTimestamp();
        String sign = weChatPay.getSign();
        String partnerid = weChatPay.getMch_id();
        String prepayid = weChatPay.getPrepay_id();
        // 延迟初始化wxApi（首次调用时创建）
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appid);
        }
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        // Fixed package value that the WeChat pay request carries.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        wxApi.sendReq(request);
    }

    private void navigateToMarketSign(String paymentMethod) {
        startActivity(new Intent(activity, MarketSignActivity.class));
        finish();
    }

    /**
     * Maps the Alipay resultStatus to UI actions. 9000 counts as success and opens
     * MarketSignActivity. 6001 shows the cancel toast and closes the popup. 4000 only shows the
     * cancel toast and keeps the popup open. Any other code shows the memo and returns the failed
     * result to the caller.
     */
    private void handlePayResult(String statusCode, String message) {
        switch (statusCode) {
            case "9000":
                paySuccess = true;
                navigateToMarketSign("支付宝支付");
                break;
            case "6001":
                paySuccess = false;
               onPayCancelled();
                break;
            case "4000":
                paySuccess = false;
                showToast(cancelledText);
                break;
            default:
                paySuccess = false;
                showToast(message);
                finishWithPayResult();
                break;
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted back to payHandler so that handlePayResult runs on the handler's thread.
     */
    private void startAliPay(final String orderInfo) {
        //异步
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, String> resultMap = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 98;
                msg.obj = resultMap;
                // The message carries the raw result map; handleMessage reads its resultStatus and
                // memo keys.
                payHandler.sendMessage(msg);
                super.run();
            }
        };
        thread.start();
    }

    /**
     * Asks the server for pay parameters for this order. payWay 0 expects an Alipay order string
     * in data, and payWay 1 expects a WeChatPay object. A non-zero code shows the server message
     * instead.
     */
    private void requestPayParams(int payWay) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", signId);
        params.put("type", 0);
        params.put("subject", "商品在线支付");
        params.put("source", payWay); // 0：支付宝，1：微信
        HttpHelper.get("https://api.shop.example/aliWxPay", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取微信支付信息=-==", result);
                if (payWay ==0) {
                    // This branch reads simpleBean without a null test, while the WeChat branch
                    // below returns on a null bean.
                    SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        String data = (String) simpleBean.getData();
                        startAliPay(data);
                    } else
                        showMessage(message);
                } else {
                    WeChatPayBean bean = GsonUtil.fromJson(result, WeChatPayBean.class);
                    if (bean==null) return;
                        int code = bean.getCode();
                        String message = bean.getMessage();
                        if (code == 0) {
                            WeChatPayBean.WeChatPay data = bean.getData();
                            invokeWeChatPay(data);
                        }else showMessage(message);

                }
            }
        });
    }


    /**
     * Fetches the order by signId. Only a reply with code 0 reaches showOrderDetail; other codes
     * show the server message, and an unparsable reply is dropped silently.
     */
    private void loadOrder() {
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://api.shop.example/goodsOrders/" + signId,true,params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage( "网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("=-=-获取订单详情-=-=", result);
                SignDetailBean bean = GsonUtil.fromJson(result, SignDetailBean.class);
                if (bean==null)return;
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code ==0){
                        SignDetailBean.SignMessage data = bean.getData();
                        showOrderDetail(data);
                    }else {
                        showMessage(message);
                    }
            }
        });
    }

    /**
     * Posts status 7 for this order id. On code 0 it shows a confirmation, opens
     * MarketSignActivity and finishes; a null bean shows a null message.
     */
    private void cancelOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", signId);
        params.put("status", 7);
        HttpHelper.postForm("https://api.shop.example/goodsOrders/invalidGoodsOrder",true, params,new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("=-=-取消订单-=-=", result);
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                String message = simpleBean != null ? simpleBean.getMessage() : null;
                if(simpleBean!=null){
                    if(simpleBean.getCode() == 0&&String.valueOf(simpleBean.getData())!=null){
                        showMessage("订单取消成功");
                        Intent intent = new Intent(activity, MarketSignActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    showMessage(message);
                }
            }
        });
    }

    /**
     * Opens the pay popup and wires its listeners. The select listeners only record payMode, and
     * the pay listener acts on whatever payMode holds when the user taps pay. Nothing happens
     * until an order has loaded and totalPrice is set.
     */
    private void showPayPopup() {
        if (totalPrice == null) return;
        paying=true;
        // 价格处理：保留2位小数，四舍五入
        BigDecimal price = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        payHelper.show(activity, payContainer, price,signId);
        payHelper.setAlipayListener(new PayPopup.AlipayListener() {
            @Override
            public void onAlipaySelected() {
                payMode = 102;
            }
        });
        payHelper.setCancelListener(new PayPopup.CancelListener() {
            @Override
            public void onCancel() {
                confirmExitPay();
            }
        });
        payHelper.setWechatListener(new PayPopup.WechatListener() {
            @Override
            public void onWechatSelected() {
                payMode = 103;
            }
        });
        payHelper.setPayListener(new PayPopup.PayListener() {
            @Override
            public void onPay() {
                if (payMode==102){
                    requestPayParams(0);
                }else if (payMode==103){
                    // WeChat is requested only when the app is installed and supports pay;
                    // otherwise a toast asks the user to install it.
                    if (isWeChatInstalled()){
                        requestPayParams(1);
                    }else showToast("请先安装微信！");
                }
            }
        });


    }

    /**
     * Used for an Alipay 6001 result and for a WeChat cancel event.
     */
    private void onPayCancelled() {
        showToast(cancelledText);
        // 关闭支付页面
        PayPopup.dismiss();
    }


    /**
     * The left button only closes the dialog and keeps the popup. The right one closes it, clears
     * paying and resets payMode to Alipay, so reopening the popup starts from the default.
     */
    private void confirmExitPay() {
        DialogUtil.showConfirmDialog(activity,
                "确定退出支付？",
                "取消",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        showToast(cancelledText);
                        payHelper.dismiss();
                        paying = false;
                        payMode = 102;
                    }
                });
    }

    /**
     * The right button sends cancelOrder and then finishes right away, without waiting for the
     * reply.
     */
    private void confirmCancelOrder() {
        DialogUtil.showConfirmDialog(activity,
                "确认取消订单？",
                "取消",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                        DialogUtil.dismissAll();
                        finish();
                    }
                });
    }


    /**
     * Builds a new WeChat API instance and stores it in wxApi. It returns true only when the app
     * is installed and its supported API level is at least the pay minimum.
     */
    private boolean isWeChatInstalled() {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        // 注册 App（使用你的 AppID）
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 检查安装 + 版本
        return wxApi.isWXAppInstalled() &&
                wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Shared by the confirm, cancel and back views; it dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_confirm_btn:
                    showPayPopup();
                    break;
                case R.id.id_cancel_signDetail:
                    confirmCancelOrder();
                    break;
                case R.id.id_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * remainMillis is the total minus the time since addTime. For example, an order placed 10
     * minutes ago gives 1800000 − 600000 = 1200000 ms. The first tick is posted after 10 ms.
     */
    private void startCountdown() {
        // 设置倒计时总时长（比如 30 分钟 = 1800000 毫秒）
         countdownTotalMillis = 1800000;
        try {
            // Step 1: 拿到当前时间的毫秒数
            long currentMillis = new Date().getTime();
            // Step 2: 直接相减，得到已经过去的时间
            long elapsedMillis = currentMillis - addTime;
            // Step 3: 剩下的倒计时 = 总时长 - 已过时间
            remainMillis = countdownTotalMillis - elapsedMillis;
            payHandler.postDelayed(countdownTask, 10);
        } catch (ParcelFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run subtracts a second before checking, so the example's 1200000 first shows as 19:59.
     * Once remainMillis reaches 0 or less, including an order already older than 30 minutes, it
     * opens MarketSignActivity and finishes. Otherwise it reposts itself one second later.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainMillis -= 1000; // 每次减1秒
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            // UTC keeps the device offset out of the formatted duration. mm:ss covers values under
            // an hour, and 30 minutes fits.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // 时间没到 → 继续倒计时
            if (remainMillis > 0) {
                String timeStr = sdf.format(remainMillis);
                buyTimeView.setText("剩余时间：" + timeStr);
                payHandler.postDelayed(this, 1000); // 1秒后继续执行
            } else {
                // ⏰ 时间到了 → 跳转界面
                Intent intent = new Intent(activity, MarketSignActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_detail_to_pay;
    }

    @Override
    protected void initViews() {
        // Registration here pairs with the unregister in onDestroy, so WeChat result events reach
        // this activity only while it exists.
        EventBus.getDefault().register(this);
        cancelButton = (Button) findView(R.id.id_cancel_signDetail);
        confirmButton = (Button) findView(R.id.id_confirm_btn);
        buyTimeView = (TextView) findView(R.id.id_buy_time);
        receiverNameView = (TextView) findView(R.id.id_receiver_name);
        receiverPhoneView = (TextView) findView(R.id.id_receiver_phone);
        addressView = (TextView) findView(R.id.id_receive_address);
        shopNameView = (TextView) findView(R.id.id_shop_name);
        productListView = (ListView) findView(R.id.id_product_listview);
        buyDescView = (TextView) findView(R.id.id_buy_desc);
        totalPriceView = (TextView) findView(R.id.id_total_price);
        totalPriceView2 = (TextView) findView(R.id.id_total_price2);
        freightView = (TextView) findView(R.id.id_yunfei);
        backImageView = (ImageView) findView(R.id.id_back);

        payContainer = (RelativeLayout) findView(R.id.id_pay_container);
        titleView = (TextView) findView(R.id.id_title);
        titleView.setText("订单详情");
        backImageView.setImageResource(R.drawable.ic_back);
    }

    /**
     * Requires initViews to have run, because the adapter is attached to productListView before
     * loadOrder fills the shared list.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        signId = intent.getStringExtra("signId");
        productAdapter = new SignDetailAdapter(activity, products);
        productListView.setAdapter(productAdapter);
        loadOrder();
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        backImageView.setOnClickListener(clickListener);
    }

    /**
     * Returns RESULT_OK with isPaySuccess set to the current paySuccess, closes any open popup and
     * finishes.
     */
    public void finishWithPayResult() {
        // 1. 准备要传回去的「数据包」Intent
        Intent result = new Intent();
        result.putExtra("isPaySuccess", paySuccess); // 要传的数据（key-value）
        // 2. 返回给上一个页面：参数1=结果码，参数2=数据包
        setResult(RESULT_OK, result);
        PayPopup.dismiss();
        // 3. 关闭自己
        finish();
    }

    @Override
    public void onBackPressed() {
        // While paying, back asks whether to leave payment instead of closing the screen.
        if (paying) confirmExitPay();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending countdown tick so it does not fire after the activity is destroyed.
        payHandler.removeCallbacks(countdownTask);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives WeChat pay outcomes as plain strings; any other string is ignored.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case "WXPAY_SUCCESS":
                paySuccess = true;
                break;
            // A cancel keeps the screen open: it clears paying, closes the popup and shows the
            // cancel toast, then returns before the shared finishing steps below.
            case "WXPAY_CANCLE":
                paySuccess = false;
                PayPopup.dismiss();
                paying = false;
                onPayCancelled();
                return;
            case "WXPAY_ERROR":
                paySuccess = false;
                break;
            default:
                return;
        }
        // Reached only for success or error: clear paying, close the popup, return the result to
        // the caller, then open MarketSignActivity.
        paying = false;
        PayPopup.dismiss();
        finishWithPayResult();
        navigateToMarketSign("微信支付");
    }


}
