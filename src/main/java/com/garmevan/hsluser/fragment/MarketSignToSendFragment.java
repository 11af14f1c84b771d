/*
 * Shows a paged list of shop orders fetched with status 1, ten rows per page, with pull-to-refresh
 * and load-more. refresh() resets to page 1 and loadNextPage() advances the page; both go through
 * loadOrders(). Its callback either clears or appends to signStores, depending on isLoading, then
 * updateOrderList() refreshes the adapter and the empty view. Adapter buttons either open delivery
 * details for a row or, for status 2, ask for confirmation, post the order with status 3 and
 * reload.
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
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待发货
 */
public class MarketSignToSendFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopOrderAdapter orderAdapter;
    private ImageView noDataImage;
    private TextView noDataText;
    private LinearLayout noDataLayout;

    /**
     * Backing list shared by the adapter, openDeliverDetail and the load callbacks. A refresh
     * replaces it and a load-more appends to it.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<>();
    /**
     * 1-based page to request. It is incremented before a load-more request and decremented if
     * that request fails.
     */
    private int currentPage = 1;
    /**
     * Starts at 0, so a load-more before the first successful response only sets no-more-data.
     */
    private int totalPage;
    private boolean isLoadMore = false;
    /**
     * In this class isLoading is the flag that means append. loadNextPage sets it and refresh
     * clears it.
     */
    private boolean isLoading = false;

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
        orderAdapter = new ShopOrderAdapter(activity, signStores);
        orderAdapter.setListener(new ShopOrderAdapter.ShopOrderListener() {

            @Override
            public void onFirstButtonClick(int orderId, int type, int position) {
                // position indexes signStores, so it must match the adapter's current rows.
                openDeliverDetail(position);
            }

            @Override
            public void onSecondButtonClick(int orderId, int type, String totalPrice) {
                onOrderAction(orderId, type, totalPrice);
            }

        });
        recyclerView.setAdapter(orderAdapter);
        refresh();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * Only status 2 has an action here. Every other status, 0 included, is ignored.
     */
    private void onOrderAction(int orderId, int status, String totalPrice) {
        switch (status) {
            case 2:
                showConfirmReceiptDialog(orderId);
                break;
        }
    }

    //上拉加载
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(final RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // Example: with totalPage 2 and currentPage 2, currentPage becomes 3, which is greater
        // than 2, so no request is sent and no-more-data is set.
        currentPage++;
        isLoading = true;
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
     * This is a full reload: page 1 replaces the list. It runs on the first load, on
     * pull-to-refresh, from onResume(), and after an order update.
     */
    private void refresh() {
        // Clearing isLoading makes the callback clear signStores before adding page 1.
        isLoading = false;
        currentPage = 1;
        loadOrders();
    }

    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        // Status 1 selects this list's orders, with a fixed ten rows per page.
        params.put("status", 1);
        params.put("page", currentPage);
        params.put("rows", 10);
        HttpHelper.get("https://app.shop.example/goodsOrders", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                // Rolls back the load-more increment so the same page is requested next time. For
                // example, a failed page 3 leaves currentPage at 2.
                if (isLoading) {
                    currentPage--;
                }
                // Finishes with both first arguments, 0 and 1, whichever gesture started the
                // request.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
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
                            // The last argument is true once currentPage is past totalPage, as on
                            // page 1 of an empty result where totalPage is 0.
                            if (currentPage > totalPage) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            List<MarketSignBean.MarketSignMessage.SignStore> stores = message.getRows();
                            if (stores != null) {
                                // A refresh replaces the rows and a load-more appends them. A null
                                // rows field leaves the list unchanged.
                                if (!isLoading) {
                                    signStores.clear();
                                }
                                signStores.addAll(stores);
                            }
                            updateOrderList();
                        } else {
                            refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        }
                    } else {
                        // The server rejected the request: finish the loading state and show its
                        // message.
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
            // The same signStores instance is handed back, and the empty view follows its size.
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
        return R.layout.fragment_market_sign_to_send;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so the list matches the server after returning from
        // another screen.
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
                        // The order id is posted with status 3, and the dialog closes without
                        // waiting for the response.
                        cancelOrder(orderId);
                        DialogUtil.dismissAll();
                    }
                });
    }

    /**
     * 取消订单（失效订单)
     *
     * @param orderId 订单id
     */
    private void cancelOrder(int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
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
                    // Code 0 shows the cancel toast and reloads page 1. Otherwise the server
                    // message is shown, or the network text if parsing failed.
                    if (code == 0 && String.valueOf(dataResult) != null) {
                        showToast("订单取消成功");
                        refresh();
                    } else {
                        showToast(msg);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void openDeliverDetail(int position) {
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        // Throws IndexOutOfBoundsException if position is outside signStores. Only the first
        // item's image URL is passed to the detail screen.
        MarketSignBean.MarketSignMessage.SignStore signStore = signStores.get(position);
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> signs = signStore.getList();
        if (signs != null && signs.size() > 0) {
            MarketSignBean.MarketSignMessage.SignStore.MarketSign sign = signs.get(0);
            if (sign != null) {
                String goodImageUrl = sign.getGoodsImageUrl();
                intent.putExtra("goodImageUrl", goodImageUrl);
            }
        }
        startActivity(intent);
    }

}
