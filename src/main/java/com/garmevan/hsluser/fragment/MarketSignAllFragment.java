/*
 * Shows a paged list of shop orders and lets the user cancel an order, confirm receipt, open
 * delivery details or pay. requestOrders fetches ten rows per page into signStores, a list the
 * adapter shares: refresh reloads page 1 and replaces the rows, and loadNextPage appends the next
 * page. Payment runs startPay, then the popup choice sets payType, then onPay calls
 * requestPayInfo. From there, Alipay runs in aliPay on a worker thread and hands its result to
 * payHandler and handlePayResult, while WeChat goes through startWeChatPay and reports back as an
 * EventBus string to onEventMainThread. The fields paying, paySuccess, payType and totalPrice
 * carry payment state between these steps.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ShopOrderAdapter;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.PayResultActivity;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarketSignAllFragment extends BaseFragment {
    private ShopOrderAdapter adapter;
    private ImageView noDataImage;
    private TextView noDataText;
    private LogoSmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Row list shared with the adapter. refresh clears it, a load-more appends to it, and
     * openDeliverDetail indexes into it by adapter position.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<>();
    /**
     * 1-based page number. loadNextPage increments it before checking totalPages, and a failed
     * load-more decrements it back.
     */
    private int page = 1;
    /**
     * Set from each successful response and 0 until the first one. A pull-up before any data has
     * arrived therefore takes the no-more-data branch in loadNextPage.
     */
    private int totalPages;
    /**
     * Written by handlePayClick just before startPay. startPay and openPayResult both parse it
     * with the BigDecimal constructor, so it must hold a numeric string.
     */
    private String totalPrice;
    private boolean hasPayedOver = false;
    /**
     * True after loadNextPage and false after refresh. It decides whether onSuccess clears the
     * list before adding rows and whether onFailure rolls page back.
     */
    private boolean loadingMore = false;
    private String cancelMessage = "您已取消支付!";
    private String successMessage = "支付成功!";
    private IWXAPI wxApi;
    private PayPopup payManager;
    /**
     * 102 means Alipay and 103 means WeChat, as set by the popup listeners. It starts at 102 and
     * is reset to 102 on cancel or quit, so Alipay is used when the user never picks.
     */
    private int payType = 102;
    /**
     * Set by startPay and cleared by the quit dialog or a WeChat result. While it is true, the key
     * listener set in onResume turns the back key into the quit dialog.
     */
    private boolean paying = false;  //支付窗口是否弹出
    private boolean paySuccess = false;  //是否支付成功
    private RecyclerView recyclerView;

    /*
     * 处理支付宝支付结果的Handler
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Must match the what value set in aliPay; any other value falls to default and is
                // ignored.
                case 98: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultInfo = map.get("resultStatus");    //订单状态
                    String memo = map.get("memo");  //错误信息
                    handlePayResult(resultInfo, memo);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /*
     * 下拉刷新监听器
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    /*
     * 上拉加载监听器
     */
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_all;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy(). Without it the WeChat result strings never reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_sign_listview);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_text);
        noDataLayout = (LinearLayout) findViewInRoot(R.id.id_no_data_layout);
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
    }

    /**
     * Wires the RecyclerView to the shared signStores list and routes the adapter's two buttons.
     * The first button either asks to cancel an unpaid order or opens delivery details; the second
     * goes to handlePayClick. It ends by loading page 1.
     */
    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopOrderAdapter(activity, signStores);
        adapter.setListener(new ShopOrderAdapter.ShopOrderListener() {
            @Override
            public void onFirstButtonClick(int orderId, int orderStatus, int position) {
                // Status 0 opens the cancel dialog, whose confirm button makes cancelOrder send 7.
                // Any other status opens the delivery page for that row.
                if (orderStatus == 0) {
                    confirmAction(orderId, orderStatus);
                } else {
                    openDeliverDetail(position);
                }
            }

            @Override
            public void onSecondButtonClick(int orderId, int orderStatus, String payMoney) {
                handlePayClick(orderId, orderStatus, payMoney);
            }
        });
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /*
     * 绑定事件监听器
     */
    @Override
    protected void bindListeners() {
        //下拉刷新监听器
        refreshLayout.setOnRefreshListener(refreshListener);
        //上拉加载监听器
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /*
     * 处理支付
     */
    private void handlePayClick(int orderId, int status, String price) {
        // Status 0 stores the price first because startPay and openPayResult read totalPrice.
        // Status 2 asks to confirm receipt, and any other status does nothing.
        switch (status) {
            case 0: {
                //立即支付
                totalPrice = price;
                startPay(orderId);
                break;
            }

            case 2: {
                //确认收货
                confirmAction(orderId, status);
            }
        }
    }

    /*
     * 启动微信支付
     */
    private void startWeChatPay(WeChatPayBean.WeChatPay weChatPay) {
        // A response with no data body ends here without a request or a toast.
        if (weChatPay == null) {
            return;
        }
        String appId = weChatPay.getAppid();
        String nonceStr = weChatPay.getNonce_str();
        // A fixed literal, not a server field; all other request fields come from the server
        // response.
        String packageValue = "Sign=WXPay";
        String timeStamp = weChatPay.getTimestamp();
        String sign = weChatPay.getSign();
        String partnerId = weChatPay.getMch_id();
        String prePayId = weChatPay.getPrepay_id();
        // The API object is created and registered with the server appId only when none exists
        // yet. On the WeChat path isWeChatReady has already created one, so that object is the one
        // used here.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appId);
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;//商户号
        req.prepayId = prePayId;//预支付交易会话ID
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;//随机字符串
        req.timeStamp = timeStamp;//时间戳
        req.sign = sign;//签名
        // sendReq hands off to the WeChat app. The outcome arrives later as one of the strings
        // handled in onEventMainThread.
        wxApi.sendReq(req);
    }

    /*
     * 处理支付结果
     * @param resultInfo  订单状态信息
     * @param memo  错误提示信息
     */
    private void handlePayResult(String resultInfo, String memo) {
        // After each outcome, success goes on to the result page, 6001 goes through onPayCancel to
        // close the popup, and 4000 only shows a toast. Any other code shows memo, sets the
        // activity result and reloads the list.
        switch (resultInfo) {
            case "9000": {
                //支付成功
                paySuccess = true;
                // paySuccess is set first because openPayResult copies it into the intent.
                openPayResult("支付宝支付");
                break;
            }

            case "6001": {
                //支付取消
                paySuccess = false;
                onPayCancel();
                break;
            }

            case "4000": {
                //支付失败
                paySuccess = false;
                showToast(cancelMessage);
                break;
            }

            default: {
                //其他错误
                paySuccess = false;
                showToast(memo);
                finishWithPayResult();
                break;
            }
        }
    }

    /*
     * 加载下一页
     */
    private void loadNextPage() {
        // page is incremented before the check. For example, with totalPages 3 and page 3, page
        // becomes 4, which is more than 3, so no more data is marked and no request is sent. page
        // stays at 4 until refresh resets it.
        page++;
        loadingMore = true;
        if (page > totalPages) {
            refreshLayout.setNoMoreData(true);
        } else {
            requestOrders();
        }
    }

    /*
     * 从第一页重新加载
     */
    private void refresh() {
        // Clearing loadingMore makes onSuccess replace the rows and onFailure keep page at 1.
        loadingMore = false;
        page = 1;
        requestOrders();
    }

    /*
     * 显示退出支付确认框
     */
    private void showQuitPayDialog() {
        // Cancelling only closes the dialog and payment stays open. Confirming closes the popup,
        // clears paying so the back key works normally again, and restores the Alipay default.
        DialogUtil.showConfirmDialog(activity, "确定退出支付？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                showToast(cancelMessage);
                //dismiss掉PopupWindow
                PayPopup.dismiss();
                paying = false;
                payType = 102;
            }
        });
    }

    /*
     * 取消支付
     */
    private void onPayCancel() {
        // Unlike the quit dialog, this leaves paying unchanged.
        showToast(cancelMessage);
        payType = 102;
        //dismiss掉PopupWindow
        PayPopup.dismiss();
    }

    /*
     * 请求订单信息
     */
    private void requestOrders() {
        // Ten rows per page with no status filter. The evaluate tab sends the same request plus
        // status 4.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://app.shop.example/goodsOrders", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only a load-more rolls page back, so the next pull-up asks for the same page
                // again. A refresh leaves page at 1.
                if (loadingMore) {
                    page--;
                }
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-获取订单列表=-=", response);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                MarketSignBean signBean = GsonUtil.fromJson(response, MarketSignBean.class);
                if (signBean != null) {
                    int code = signBean.getCode();
                    String message = signBean.getMessage();
                    if (code == 0) {
                        MarketSignBean.MarketSignMessage signData = signBean.getData();
                        if (signData != null) {
                            totalPages = signData.getTotalPage();
                            // The third argument is true only when page is past the reported
                            // total. For example, page 2 of 2 passes false; the next pull-up makes
                            // page 3, and loadNextPage then marks no more data without a request.
                            if (page > totalPages) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            List<MarketSignBean.MarketSignMessage.SignStore> list = signData.getRows();
                            if (list != null) {
                                // A refresh replaces the rows and a load-more appends them. A null
                                // rows list leaves signStores as it was, but the view is still
                                // updated.
                                if (!loadingMore) {
                                    signStores.clear();
                                }
                                signStores.addAll(list);
                            }
                            updateListView();
                        } else {
                            refreshLayout.finishRefreshOrLoadMore(1, true, false);
                        }
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, false, false);
                        showToast(message);
                    }
                } else {
                    refreshLayout.finishRefreshOrLoadMore(1, false, false);
                }
            }
        });
    }

    /*
     * 更新列表
     */
    private void updateListView() {
        // Called after each successful load. The empty-state layout shows when no rows remain and
        // hides otherwise.
        if (adapter != null) {
            adapter.setDataList(signStores);
        }
        if (signStores == null || signStores.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 检测微信是否正常安装
     */
    private boolean isWeChatReady() {
        // Builds and registers a new API object on every call and stores it in wxApi. The result
        // is true only when WeChat is installed and its supported API level is at least the SDK's
        // payment minimum.
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /*
     * 请求支付信息
     */
    private void requestPayInfo(int type, int id) {
        // The method's type argument goes out as source, 0 for Alipay and 1 for WeChat, and it
        // also picks how the response is parsed. The request's own type field is always sent as 0.
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", id);
        params.put("type", 0);
        params.put("subject", "商品在线支付");
        params.put("source", type);
        HttpHelper.get("https://app.shop.example/aliWxPay", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取微信支付信息=-==", response);
                if (type == 0) {
                    SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        // The data field is cast to a String and handed to the Alipay SDK
                        // unchanged as the order string.
                        String order = (String) simpleBean.getData();
                        //调用支付宝支付
                        aliPay(order);
                    } else {
                        showToast(message);
                    }
                } else {
                    WeChatPayBean weChatPayBean = GsonUtil.fromJson(response, WeChatPayBean.class);
                    // A response that fails to parse ends quietly, with no toast.
                    if (weChatPayBean == null) {
                        return;
                    }
                    int code = weChatPayBean.getCode();
                    String message = weChatPayBean.getMessage();
                    if (code == 0) {
                        WeChatPayBean.WeChatPay weChatPay = weChatPayBean.getData();
                        startWeChatPay(weChatPay);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /*
     * 开始支付
     */
    private void startPay(int orderId) {
        // paying is set before the popup opens so the back key prompts to quit. For example, a
        // totalPrice of "12.345" is rounded half up to 12.35 for display.
        paying = true;
        BigDecimal price = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        //弹出PopupWindow
        payManager.show(activity, refreshLayout, price, String.valueOf(orderId));
        //支付监听器
        payManager.setAlipayListener(new PayPopup.AlipayListener() {
            @Override
            public void onAlipaySelected() {
                payType = 102;
            }
        });

        payManager.setCancelListener(new PayPopup.CancelListener() {
            @Override
            public void onCancel() {
                showQuitPayDialog();
            }
        });

        payManager.setWechatListener(new PayPopup.WechatListener() {
            @Override
            public void onWechatSelected() {
                payType = 103;
            }
        });

        payManager.setPayListener(new PayPopup.PayListener() {
            @Override
            public void onPay() {
                // The channel is read when the pay button is pressed, so the last selection wins.
                // WeChat is checked for install and API support before the request is sent.
                if (payType == 102) {
                    //支付宝支付
                    requestPayInfo(0, orderId);
                } else if (payType == 103) {
                    //微信支付
                    boolean weChatReady = isWeChatReady();
                    if (weChatReady) {
                        requestPayInfo(1, orderId);
                    } else {
                        showToast("请先安装微信！");
                    }

                }
            }
        });
    }

    /*
     * 确定操作
     * @param orderId 订单id
     * @param status  订单状态
     */
    private void confirmAction(int orderId, int status) {
        // Both dialogs send their request through cancelOrder. Status only changes the dialog text
        // and, inside cancelOrder, the status value sent to the server.
        if (status == 0) {
            DialogUtil.showConfirmDialog(activity, "确认取消订单？", "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissAll();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is sent before the dialog is dismissed; the outcome arrives
                    // later as a toast and, on success, a reload.
                    cancelOrder(orderId, status);
                    DialogUtil.dismissAll();
                }
            });
        } else {
            DialogUtil.showConfirmDialog(activity, "是否确认收货？", "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissAll();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(orderId, status);
                    DialogUtil.dismissAll();
                }
            });
        }
    }

    /*
     * 启动支付结果说明页面
     * @param method 支付方式
     */
    private void openPayResult(String method) {
        // The amount is re-parsed from totalPrice with the same rounding as startPay. The time is
        // the moment the result page opens, formatted by DateFormatUtil.
        BigDecimal price = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        String timeNow = DateFormatUtil.formatNow("yyyy-MM-dd HH:mm");
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("payFor", "商品在线支付");
        intent.putExtra("payMethod", method);
        intent.putExtra("payTime", timeNow);
        intent.putExtra("payMoney", price);
        intent.putExtra("isPaySuccess", paySuccess);
        startActivity(intent);
        //dismiss掉PopupWindow
        PayPopup.dismiss();
    }

    /*
     * 取消订单或确认收货
     * @param id 订单id
     * @param status 订单状态
     */
    private void cancelOrder(int id, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Status 0 is sent as 7 and any other status as 3, so one endpoint handles both cancelling
        // and confirming receipt.
        params.put("status", status == 0 ? 7 : 3);
        HttpHelper.postForm("https://app.shop.example/goodsOrders/invalidGoodsOrder", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-取消订单-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                // When parsing fails, the network-error text is used as the toast message.
                String message = simpleBean != null ? simpleBean.getMessage() : "网络异常，请稍后重试!";
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String data = String.valueOf(simpleBean.getData());
                    if (code == 0 && data != null) {
                        showToast(status == 0 ? "订单取消成功" : "确认收货成功");
                        // On success the list reloads from page 1 so the changed order shows its
                        // new state.
                        refresh();
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    /*
     * 调用支付宝支付
     * @param order 支付的订单信息
     */
    private void aliPay(final String order) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its true argument
        // asks the SDK to show its own loading UI.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                //调用支付类对象
                PayTask payTask = new PayTask(activity);
                Map<String, String> map = payTask.payV2(order, true);
                // The result map goes to payHandler with what set to 98 so that handlePayResult
                // can run on the handler's thread.
                Message message = new Message();
                message.what = 98;
                message.obj = map;
                payHandler.sendMessage(message);
                super.run();
            }
        };
        payThread.start();
    }

    /*
     * 启动快递详情页
     * @param position 点击的位置
     */
    private void openDeliverDetail(int position) {
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        // position indexes signStores directly, so it must come from the adapter built on this
        // same list.
        MarketSignBean.MarketSignMessage.SignStore store = signStores.get(position);
        String expressName = store.getExpressName();
        String expressType = store.getExpressType();
        String phoneNumber = store.getExpressTel();
        String expressNumber = store.getExpressNumber();
        String expressStatus = store.getExpressStatus();
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> signs = store.getList();
        // Only the first item's image is passed, and only when the item list is non-empty and that
        // first item is non-null.
        if (signs != null && signs.size() > 0) {
            MarketSignBean.MarketSignMessage.SignStore.MarketSign sign = signs.get(0);
            if (sign != null) {
                intent.putExtra("goodImageUrl", sign.getGoodsImageUrl());
            }
        }
        intent.putExtra("expressName", expressName);
        intent.putExtra("expressType", expressType);
        intent.putExtra("expressTel", phoneNumber);
        intent.putExtra("expressNumber", expressNumber);
        intent.putExtra("expressStatus", expressStatus);
        startActivity(intent);
    }


    /*
     * 返回支付结果并刷新列表
     */
    public void finishWithPayResult() {
        // Sets RESULT_OK on the host activity whatever the outcome; isPaySuccess carries the
        // actual result. It does not finish the activity: it closes the popup and reloads the
        // list.
        Intent intent = new Intent();
        intent.putExtra("isPaySuccess", paySuccess);
        activity.setResult(Activity.RESULT_OK, intent);
        //dismiss掉PopupWindow
        PayPopup.dismiss();
        refresh();
    }

    @Subscribe
    public void onEventMainThread(String s) {
        // Cancel goes through onPayCancel, which shows a toast and resets payType. Error and
        // success both go through finishWithPayResult and differ only in paySuccess.
        if ("WXPAY_CANCLE".equals(s)) {
            //取消微信支付
            paySuccess = false;
            paying = false;
            //dismiss掉PopupWindow
            PayPopup.dismiss();
            onPayCancel();
        } else if ("WXPAY_ERROR".equals(s)) {
            //微信支付失败
            paySuccess = false;
            paying = false;
            //dismiss掉PopupWindow
            PayPopup.dismiss();
            finishWithPayResult();
        } else if ("WXPAY_SUCCESS".equals(s)) {
            //微信支付成功
            paySuccess = true;
            paying = false;
            //dismiss掉PopupWindow
            PayPopup.dismiss();
            finishWithPayResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, for example after returning from the result or delivery
        // page. The view also takes focus so the key listener receives back presses.
        refresh();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-up and only while paying; otherwise returning false
                // leaves the normal back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (paying) {
                        showQuitPayDialog();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery of the WeChat result strings once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
