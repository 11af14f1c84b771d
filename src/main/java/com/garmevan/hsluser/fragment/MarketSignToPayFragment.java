/*
 * Shows a paged list of orders fetched with status 0 and lets the user cancel an order or pay it
 * by Alipay or WeChat through PayPopup. Loading runs from resetAndLoad or loadMore into
 * requestOrderList, which fills signStores, the same list the adapter holds, and then
 * updateOrderListView. Paying runs from the adapter's second button through onOrderPayClick and
 * payOrder to the popup. Its pay button calls requestPayOrder, which hands off to startAliPay
 * (result back through payHandler) or startWeChatPay (result back as EventBus strings to
 * onEventMainThread). The payInProgress flag is shared by these paths and decides whether the back
 * key asks for confirmation.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ShopOrderAdapter;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayPopup;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MarketSignToPayFragment extends BaseFragment {
    //微信APP_ID
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //定义微信API
    private IWXAPI wxApi;
    //定义支付微型框
    private PayPopup payHelper;

    //记录支付金额
    private String payAmount;
    //商品订单列表
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<MarketSignBean.MarketSignMessage.SignStore>();
    /**
     * 当前是第几页
     */
    private int pageNum = 1;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 是否加载中
     */
    private boolean loadingFlag = false;

    /**
     * 是否继续加载
     */
    private boolean isLoadingMore = false;

    /**
     * Shown by confirmExitPay, by cancelPayment and by the Alipay "4000" branch. successMessage is
     * not read anywhere in this class.
     */
    private String cancelMessage = "您已取消支付!";
    private String successMessage = "支付成功!";

    //控件绑定
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ImageView noDataImage;
    private TextView noDataText;
    private LinearLayout emptyLayout;

    /**
     * Null until initData runs, which is why updateOrderListView checks it before use.
     */
    private ShopOrderAdapter adapter;

    /*
     *微信,支付宝支付标识:102(支付宝) 103(微信)
     */
    private int payState = 102;
    /**
     * 是否处在支付中标识
     */
    private boolean payInProgress = false;
    /**
     *是否支付完成
     */
    private boolean paySuccess = false;
    /**
     * 支付宝支付
     */
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that creates the fragment,
            // so the Alipay result posted from the worker thread in startAliPay is handled there.
            // Only messages with what 98 are read, and their obj must be the Map returned by
            // payV2.
            if(msg.what == 98){
                //支付宝的回调
                Map<String,String> payResult = (Map<String, String>) msg.obj;
                // The "memo" entry is passed on as the toast text for status codes that have no
                // case of their own.
                String resultStatus = payResult.get("resultStatus");
                String resultInfo = payResult.get("memo");
                handleAliPayResult(resultStatus,resultInfo);
            }
        }
    };
    /**
     * Clears payInProgress first so the back key stops asking for confirmation. resultStatus must
     * not be null, because a switch on a null String throws NullPointerException. "9000" and
     * "4000" break out to dismiss the popup and reload page 1. "6001" only dismisses, through
     * cancelPayment. Any other code calls onPayFinished, which already dismisses and reloads, so
     * it returns to avoid doing that twice.
     */
    private void handleAliPayResult(String resultStatus,String resultMsg){
        payInProgress = false;
        switch (resultStatus){
            case "9000":
                paySuccess = true;
                break;
            case "6001":
                //交易取消
                paySuccess = false;
                cancelPayment();//提示
                return;
            case "4000":
                paySuccess = false;
                showToast(cancelMessage);
                break;
            default:
                paySuccess = false;
                showToast(resultMsg);
                onPayFinished();
                return;
        }
        // Reached only by the "9000" and "4000" cases.
        PayPopup.dismiss();
        resetAndLoad();
    }
    /**
     * 定义刷新监听
     */
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener = new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Pull-to-refresh always restarts from page 1 and replaces the list instead of
            // appending.
            resetAndLoad();
        }
    };
    /**
     * 定义加载监听
     */
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener onLoadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };
    /**
     * 加载更多
     */
    private void loadMore(){
        // The page is advanced before the check. With totalPage 3 and pageNum 3, pageNum becomes
        // 4, which is past the total, so the layout is marked as having no more data and no
        // request is sent. totalPage stays 0 until the first successful reply, so an early
        // load-more sends no request.
        pageNum ++;
        // Makes the next successful reply append to signStores instead of replacing it.
        isLoadingMore = true;
        if(pageNum > totalPage){
            refreshLayout.setNoMoreData(true);
        }else{
            requestOrderList();
        }
    }
    /**
     * Used after refresh, resume, payment and cancellation. Clearing isLoadingMore makes the reply
     * replace the whole list with page 1.
     */
    private void resetAndLoad(){
        isLoadingMore = false;
        pageNum = 1;
        requestOrderList();
    }
    //弹出支付,关闭页面之间的交互事件
    private void confirmExitPay(){
        // The first button only closes the dialog and leaves the payment popup open. The second
        // button abandons the payment.
        DialogUtil.showConfirmDialog(activity, "确定退出支付？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                showToast(cancelMessage);
                PayPopup.dismiss();
                // Resetting payState means the next popup starts on Alipay, whatever was chosen
                // before.
                payInProgress = false;
                payState = 102;
            }
        });
    }
    //取消支付
    private void cancelPayment(){
        showToast(cancelMessage);
        PayPopup.dismiss();
    }
    /**
     * 请求订单列表数据
     */
    private void requestOrderList(){
        // Asks for status 0 orders, 10 per page, at the current pageNum.
        Map<String,Object> param = new HashMap<>();
        param.put("status",0);
        param.put("page",pageNum);
        param.put("rows",10);
        HttpHelper.get("https://api.shop.example/goodsOrders", true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String string) {
                LogUtil.logInfo("-=-获取订单列表=-=", string);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                // A null parse result falls through to the last else, which only ends the
                // load-more state.
                MarketSignBean dd = GsonUtil.fromJson(string, MarketSignBean.class);
                if (dd != null) {
                    int code = dd.getCode();
                    String msg = dd.getMessage();
                    //加载订单
                    if (code == 0) {
                        MarketSignBean.MarketSignMessage data = dd.getData();
                        if (data != null) {
                            // totalPage is refreshed on every reply, so loadMore compares against
                            // the latest count from the server.
                            totalPage = data.getTotalPage();
                            if (pageNum > totalPage) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            List<MarketSignBean.MarketSignMessage.SignStore> retOrderLists = data.getRows();
                            if (retOrderLists != null) {
                                // Page 1 replaces the list and later pages append. A null rows
                                // value leaves the list as it was, but the view is still updated.
                                if (!isLoadingMore) {
                                    signStores.clear();
                                }
                                signStores.addAll(retOrderLists);
                            }
                            updateOrderListView();
                        } else {
                            refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        }
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        showToast(msg);
                    }
                } else {
                    refreshLayout.finishRefreshOrLoadMore(1, false, true);
                }
            }
        });
    }

    /**
     * 跟新订单界面
     */
    private void updateOrderListView() {
        if(adapter != null){
            adapter.setDataList(signStores);
        }
        // The empty layout holds the image and text set in initViews.
        if(signStores == null || signStores.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 订单支付事件
     */
    private void onOrderPayClick(int orderId,int status ,String actualPrice){
        // Only orders with status 0 can be paid. Clicks on other orders do nothing.
        if(status == 0){
            // Kept in a field because payOrder reads it. It must be a decimal string that
            // BigDecimal can parse, or payOrder throws NumberFormatException.
            payAmount = actualPrice;
            payOrder(orderId);
        }

    }
    /**
     * 弹出支付框并设置支付方式的回调
     */
    private void payOrder(int orderId){
        // Set before the popup opens so the back-key listener from onResume shows confirmExitPay
        // instead of leaving.
        payInProgress = true;
        // Rounds half up to cents: "12.345" becomes 12.35 and "12.344" becomes 12.34.
        BigDecimal amount = new BigDecimal(payAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        PayPopup.show(activity, refreshLayout, amount, String.valueOf(orderId));
        // The listeners are set again on the static PayPopup for every order, so each callback
        // uses this call's orderId. payState is not reset here, so a WeChat choice carries over to
        // the next order unless confirmExitPay ran.
        PayPopup.setAlipayListener(new PayPopup.AlipayListener() {
            @Override
            public void onAlipaySelected() {
                payState = 102;
            }
        });
        PayPopup.setCancelListener(new PayPopup.CancelListener() {
            @Override
            public void onCancel() {
                confirmExitPay();
            }
        });
        PayPopup.setWechatListener(new PayPopup.WechatListener() {
            @Override
            public void onWechatSelected() {
                payState = 103;
            }
        });
        PayPopup.setPayListener(new PayPopup.PayListener() {
            @Override
            public void onPay() {
                // State 102 maps to source 0 and 103 to source 1. Any other value sends nothing.
                if(payState == 102){
                    requestPayOrder(0, orderId);
                }else if(payState == 103){
                    // Checked before the request so the server is never asked for WeChat payment
                    // data when WeChat is missing or too old.
                    if(!isWeChatAvailable()){
                        showToast("请先安装微信！");
                        return;
                    }
                    requestPayOrder(1, orderId);
                }
            }
        });
    }
    //微信支付
    /**
     * 判断是否安装了微信或是否安装了支持微信支付的版本
     */
    private boolean isWeChatAvailable(){
        // This assigns the shared wxApi, so on the WeChat path startWeChatPay finds it non-null.
        // It then keeps this instance, registered with APP_ID, instead of registering the appid
        // from the server reply.
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(APP_ID);
        // The installed WeChat must report an API level at least the SDK's minimum for payments.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }
    /**
     * 请求创建支付(订单)接口
     * @param payType 0:支付宝 1:微信
     */
    private void requestPayOrder(int payType, int orderIDs){
        // One order id is sent, type is fixed at 0, and source carries the chosen channel. The
        // reply body differs by channel, which is why onSuccess parses it with two different
        // beans.
        Map<String, Object> param = new HashMap<>();
        param.put("orderIds", orderIDs);
        param.put("type", 0);
        param.put("subject", "商品在线支付");
        param.put("source", payType);
        HttpHelper.get("https://api.shop.example/aliWxPay", true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String string) {
                LogUtil.logInfo("-=-=获取微信支付信息=-==", string);
                if(payType == 0){
                    SimpleBean dd = GsonUtil.fromJson(string, SimpleBean.class);
                    // A reply that fails to parse returns silently. The popup stays open and
                    // payInProgress stays true.
                    if(dd == null){
                        return;
                    }
                    int code = dd.getCode();
                    String msg = dd.getMessage();
                    if(code == 0){
                        // The data must be the order string that PayTask expects, since it is cast
                        // straight to String.
                        String alipay = (String) dd.getData();
                        startAliPay(alipay);
                    }else{
                        showToast(msg);
                    }
                }else{
                    WeChatPayBean dd = GsonUtil.fromJson(string, WeChatPayBean.class);
                    if(dd == null){
                        return;
                    }
                    int code = dd.getCode();
                    String msg = dd.getMessage();
                    if(code == 0){
                        WeChatPayBean.WeChatPay data = dd.getData();
                        startWeChatPay(data);
                    }else{
                        showToast(msg);
                    }
                }
            }
        });
    }
    /**
     * 调用支付宝支付
     */
    private void startAliPay(String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result goes
        // back through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(activity);
                Map<String, String> result = aliPay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 98;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 微信支付 实现
     * @param weChatPay
     */
    private void startWeChatPay(WeChatPayBean.WeChatPay weChatPay){
        // A missing data block ends the attempt with no message, and the popup stays open.
        if(weChatPay == null){
            return;
        }
        String appId = weChatPay.getAppid();
        String nonceStr = weChatPay.getNonce_str();
        String timeStamp = weChatPay.getTimestamp();
        String signStr = weChatPay.getSign();
        String partnerId = weChatPay.getMch_id();
        String prepayId = weChatPay.getPrepay_id();

        //微信支付对象的创建
        if(wxApi == null){
            // Only runs when isWeChatAvailable has not already created the API. In that case the
            // appid from the server reply is registered.
            wxApi = WXAPIFactory.createWXAPI(activity, null);  //保存微信支付的API信息
            wxApi.registerApp(appId);                          //注册APP
        }

        PayReq request = new PayReq();
        request.appId = appId;//APP的ID
        request.partnerId = partnerId;  //MCH_ID
        request.prepayId = prepayId;     //预支付ID
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;       //第三方后台返回的nonceStr
        request.timeStamp = timeStamp;     //时间戳
        request.sign = signStr;            //获得的签名
        // The outcome is not returned here. onEventMainThread handles it when a WXPAY_ string
        // event arrives.
        wxApi.sendReq(request);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_to_pay;
    }

    /**
     * 确认取消订单
     * @param orderId
     */
    private void confirmCancelOrder(int orderId){
        DialogUtil.showConfirmDialog(activity, "确认取消订单？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes. Its result arrives later in the
                // callback.
                cancelOrder(orderId);
                DialogUtil.dismissAll();
            }
        });
    }
    /**
     * 获取取消订单state =7
     * @param orderId
     */
    private void cancelOrder(int orderId){
        // Asks the server to set this order's status to 7, through a form POST.
        Map<String,Object> param = new HashMap<>();
        param.put("id",orderId);
        param.put("status",7);
        HttpHelper.postForm("https://api.shop.example/goodsOrders/invalidGoodsOrder", true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String string) {
                LogUtil.logInfo("=-=-取消订单-=-=", string);
                SimpleBean dd = GsonUtil.fromJson(string, SimpleBean.class);
                // Falls back to a fixed failure text when the reply cannot be parsed.
                String message = dd != null ? dd.getMessage() : "取消订单失败";
                if(dd!=null){
                    int code = dd.getCode();
                    String retStr = String.valueOf(dd.getData());
                    if(code==0 && retStr!=null){
                        showToast("订单取消成功");
                        // Reloading page 1 drops the cancelled order from the status 0 list.
                        resetAndLoad();
                    }else{
                        showToast(message);
                    }
                }else{
                    showToast(message);
                }
            }
        });

    }
    /**
     * 查看订单详情
     */
    private void openOrderDetail(int itemIndex){
        // itemIndex must be a valid position in signStores, or get throws
        // IndexOutOfBoundsException. Only the first item's image URL is passed on, and it is
        // omitted when the item list is empty.
        Intent intent=new Intent(activity, DeliverDetailActivity.class);

        MarketSignBean.MarketSignMessage.SignStore list= signStores.get(itemIndex);
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> signList=list.getList();
        if (signList!=null&&signList.size()>0){
            //取第0个图片传递给订单详情
            MarketSignBean.MarketSignMessage.SignStore.MarketSign market=signList.get(0);
            if (market!=null){
                intent.putExtra("goodImageUrl",market.getGoodsImageUrl());
            }

        }
        startActivity(intent);
    }
    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // This registration is paired with the unregister call in onDestroy().
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_sign_listview);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.empty_layout);

        // Sets the empty-state content once, and updateOrderListView only toggles its visibility.
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives the same list instance that requestOrderList clears and appends to.
        adapter = new ShopOrderAdapter(activity,signStores);

        adapter.setListener(new ShopOrderAdapter.ShopOrderListener() {
            @Override
            public void onFirstButtonClick(int orderId ,int status, int itemIndex) {
                // For orders with status 0 the first button cancels the order. For other orders it
                // opens the detail screen.
                if(status == 0){
                    confirmCancelOrder(orderId);
                }else{
                    openOrderDetail(itemIndex);
                }

            }

            @Override
            public void onSecondButtonClick(int orderId,int status,String actualPrice) {
                onOrderPayClick(orderId,status,actualPrice);
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts the first load from page 1.
        resetAndLoad();
    }

    @Override
    protected void bindListeners() {
        // The load-more and refresh gestures both end up in requestOrderList, through loadMore and
        // resetAndLoad.
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so this destroyed fragment no longer receives payment events.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the popup and reloads page 1 so a paid order leaves the list.
     */
    public void onPayFinished() {
        PayPopup.dismiss();
        resetAndLoad();
    }
    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. String
     * events other than the three WXPAY_ values return early and leave the payment state
     * untouched.
     */
    @Subscribe
    public void onEventMainThread(String event){
        // A cancel only dismisses and toasts, without reloading. An error or success records
        // paySuccess, clears payInProgress and reloads through onPayFinished.
        if("WXPAY_CANCLE".equals(event)){
            paySuccess = false;
            payInProgress = false;
            PayPopup.dismiss();
            cancelPayment();
        }else {
            if("WXPAY_ERROR".equals(event)){
                paySuccess = false;
            }else{
                if(!"WXPAY_SUCCESS".equals(event)){
                    return;
                }
                paySuccess = true;
            }
            payInProgress = false;
            PayPopup.dismiss();
            onPayFinished();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 1, so the list is refreshed after coming back from WeChat or
        // the detail screen.
        resetAndLoad();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only on release and only while a payment is in
                // progress. Otherwise it returns false and normal back handling goes on.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (payInProgress) {
                        confirmExitPay();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
