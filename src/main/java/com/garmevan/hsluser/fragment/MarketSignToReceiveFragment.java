/*
 * Shows a paged list of shop orders fetched with status 2, ten rows per page, with pull-to-refresh
 * and load-more. refresh() resets to page 1 and loadNextPage() advances the page; both go through
 * loadOrders(). Its callback either replaces or appends to signStores, chosen by isLoadMore, then
 * updateOrderList() hands the list to ShopOrderAdapter and switches the empty view. Adapter button
 * clicks come back through the listener set in initData: the first opens delivery details for the
 * row, and the second pays or confirms receipt depending on the order status. A successful confirm
 * reloads the list.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ShopOrderAdapter;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待收货
 */
public class MarketSignToReceiveFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopOrderAdapter orderAdapter;
    private ImageView noDataImage;
    private TextView noDataText;
    private LinearLayout noDataLayout;

    /**
     * Backing list shared by the adapter, openDeliverDetail and the load callbacks. A refresh
     * clears it only when a response with rows arrives, so old rows stay on screen while reloading
     * and after a failed reload.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<>();
    /**
     * 1-based page to request. Load-more increments it before fetching, and a failed load-more
     * decrements it back.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response. It starts at 0, so a load-more before any
     * successful load sets no-more-data instead of fetching: currentPage 1 becomes 2, which is
     * greater than 0.
     */
    private int totalPage;
    private boolean isLoading = false;
    /**
     * True while results should be appended to, not replace, signStores. loadNextPage sets it and
     * only refresh clears it.
     */
    private boolean isLoadMore = false;

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_sign_listview);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        noDataLayout = (LinearLayout) findViewInRoot(R.id.id_layout_no_data);
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built on signStores, and updateOrderList passes that same list back
        // through setDataList after each load.
        orderAdapter = new ShopOrderAdapter(activity, signStores);
        orderAdapter.setListener(new ShopOrderAdapter.ShopOrderListener() {
            @Override
            public void onFirstButtonClick(int orderId, int type, int position) {
                // position indexes signStores, so it must match the rows the adapter currently
                // shows.
                openDeliverDetail(position);
            }

            @Override
            public void onSecondButtonClick(int orderId, int type, String totalPrice) {
                onOrderAction(orderId, type, totalPrice);
            }
        });
        recyclerView.setAdapter(orderAdapter);
        // onResume also calls refresh, so the list is reloaded on each resume as well as here.
        refresh();
    }

    @Override
    protected void bindListeners() {
        // Uses refreshLayout found in initViews. Both gestures end in loadOrders.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * status comes from the adapter's second button. 0 opens payment, 2 asks to confirm receipt,
     * and any other value does nothing.
     */
    private void onOrderAction(int orderId, int status, String totalPrice) {
        switch (status) {
            case 0:
                openPayPage(orderId, totalPrice);
                break;
            case 2:
                showConfirmReceiptDialog(orderId);
                break;
        }
    }

    private void openPayPage(int orderId, String totalPrice) {
        // The session id from preferences goes into the payment URL path, so the pay page runs in
        // the current session. The amount and the order id go in the query string.
        String sessionId = PreferenceUtil.getString("session_id");
        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        String url = "https://app.shop.example/pay;jsessionid=" + sessionId +
                "?orderAmount=" + totalPrice + "&ext1=30&ext2=" + orderId;
        intent.putExtra("isProduct", true);
        // totalPrice must be a decimal string such as "12.50". Otherwise new BigDecimal throws
        // NumberFormatException before the activity starts.
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type", 0);
        intent.putExtra("payUrl", url);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    //上拉加载
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(final RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // Example: with totalPage 3 and currentPage 3, currentPage becomes 4, which is greater
        // than 3. No request is sent and no-more-data is set, and currentPage stays 4 until
        // refresh resets it to 1.
        currentPage++;
        isLoadMore = true;
        if (currentPage > totalPage) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadOrders();
        }
    }

    // 下拉刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshLayout) {
            refresh();
        }
    };

    /**
     * This is a full reload: page 1 replaces the whole list. It runs on the first load, on
     * pull-to-refresh, from onResume(), and after a receipt is confirmed.
     */
    private void refresh() {
        // Clearing isLoadMore first makes the callback clear signStores before adding page 1.
        isLoadMore = false;
        currentPage = 1;
        loadOrders();
    }

    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        // Fixed query of order status 2 and ten rows, with page set to the 1-based currentPage.
        params.put("status", 2);
        params.put("page", currentPage);
        params.put("rows", 10);
        HttpHelper.get("https://app.shop.example/goodsOrders", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                // Finishes with both first arguments, 0 and 1, whichever gesture started the
                // request.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                // Undoes the increment from loadNextPage so the next load-more asks for the same
                // page again. For example, a failed page 2 leaves currentPage at 1.
                if (isLoadMore) {
                    currentPage--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-获取订单列表=-=", data);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                MarketSignBean signBean = GsonUtil.fromJson(data, MarketSignBean.class);
                if (signBean != null) {
                    int code = signBean.getCode();
                    String msg = signBean.getMessage();
                    if (code == 0) {
                        MarketSignBean.MarketSignMessage message = signBean.getData();
                        if (message != null) {
                            totalPage = message.getTotalPage();
                            // The last argument is true once currentPage is past totalPage. An
                            // empty result with totalPage 0 on page 1 passes true, while page 2 of
                            // 3 passes false.
                            if (currentPage > totalPage) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            List<MarketSignBean.MarketSignMessage.SignStore> stores = message.getRows();
                            if (stores != null) {
                                // A refresh replaces the rows and a load-more appends them. A null
                                // rows field leaves the list unchanged, though the view is still
                                // updated.
                                if (!isLoadMore) {
                                    signStores.clear();
                                }
                                signStores.addAll(stores);
                            }
                            updateOrderList();
                        } else {
                            refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        }
                    } else {
                        // A rejected load-more rolls back currentPage the same way a network
                        // failure does, and then the server's message is shown.
                        if (isLoadMore) {
                            currentPage--;
                        }
                        refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        showToast(msg);
                    }
                } else {
                    // The response could not be parsed, so the list is left untouched and no
                    // message is shown.
                    refreshLayout.finishRefreshOrLoadMore(1, false, true);
                }
            }
        });
    }

    private void updateOrderList() {
        if (orderAdapter != null) {
            // The same signStores instance is handed back each time, and the empty view follows
            // its size.
            orderAdapter.setDataList(signStores);
        }
        if (signStores != null && signStores.size() != 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_to_receive;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 whenever the fragment resumes, such as on return from the pay or
        // delivery-detail screen, so order states stay current.
        refresh();
    }

    private void showConfirmReceiptDialog(final int orderId) {
        DialogUtil.showConfirmDialog(activity, "是否确认收货？", "取消", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent and the dialog closes at once, without waiting for
                        // the response.
                        cancelOrder(orderId);
                        DialogUtil.dismissAll();
                    }
                });
    }

    /**
     * 确认收货（失效订单）
     *
     * @param orderId 订单id
     */
    private void cancelOrder(int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        // Posts the order id with status 3. The list reloads only after a success response.
        params.put("status", 3);
        HttpHelper.postForm("https://app.shop.example/goodsOrders/invalidGoodsOrder", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("=-=-取消订单-=-=", data);
                SimpleBean simpleBean = GsonUtil.fromJson(data, SimpleBean.class);
                String msg = simpleBean != null ? simpleBean.getMessage() : "网络异常，请稍后重试!";
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    Object dataResult = simpleBean.getData();
                    // Code 0 shows the receipt toast and refresh() reloads page 1. Any other code
                    // shows the server message.
                    if (code == 0 && String.valueOf(dataResult) != null) {
                        showToast("确认收货");
                        refresh();
                    } else {
                        showToast(msg);
                    }
                } else {
                    // An unparsable response falls back to the network-error text.
                    showToast(msg);
                }
            }
        });
    }

    private void openDeliverDetail(int position) {
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        // Throws IndexOutOfBoundsException if position is outside signStores.
        MarketSignBean.MarketSignMessage.SignStore signStore = signStores.get(position);
        String expressName = signStore.getExpressName();
        String expressType = signStore.getExpressType();
        String expressTel = signStore.getExpressTel();
        String expressNumber = signStore.getExpressNumber();
        String expressStatus = signStore.getExpressStatus();
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> signs = signStore.getList();
        // Only the first item's image is passed. The extra is left out when the store has no items
        // or the first item is null.
        if (signs != null && signs.size() > 0) {
            MarketSignBean.MarketSignMessage.SignStore.MarketSign sign = signs.get(0);
            if (sign != null) {
                String goodImageUrl = sign.getGoodsImageUrl();
                intent.putExtra("goodImageUrl", goodImageUrl);
            }
        }
        // The courier fields are passed as read from the row, nulls included.
        intent.putExtra("expressName", expressName);
        intent.putExtra("expressType", expressType);
        intent.putExtra("expressTel", expressTel);
        intent.putExtra("expressNumber", expressNumber);
        intent.putExtra("expressStatus", expressStatus);
        startActivity(intent);
    }

}
