/*
 * Shows the orders returned for status 4, ten rows per page, in a ListView whose adapter shares
 * signStores. refresh reloads page 1 and replaces the rows, loadNextPage appends the following
 * page, and both go through loadOrders. After each successful load an EventBus string reports
 * whether the list is empty, and this tab shows no empty view of its own. Item buttons open the
 * delivery page or, for status 0 orders, a payment page whose URL carries the stored session id.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MarketSignListAdapter;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MarketSignToEvaluateFragment extends BaseFragment {
    /**
     * Row list shared with the adapter. A refresh clears it, a load-more appends to it, and
     * openDeliverDetail indexes into it by position.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<>();
    private LogoSmartRefreshLayout refreshLayout;
    private ListView listView;
    private MarketSignListAdapter adapter;
    /**
     * 1-based page number. loadNextPage increments it first, and a failed load-more decrements it
     * back.
     */
    private int page = 1;
    private boolean loadingMore = false;
    /**
     * True after loadNextPage and false after refresh. It decides whether onSuccess replaces or
     * appends rows and whether onFailure rolls page back.
     */
    private boolean isLoadMore = false;
    /**
     * Taken from each successful response; it stays 0 until the first one arrives.
     */
    private int totalPages;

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
        return R.layout.fragment_market_sign_to_evaluate;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        listView = (ListView) findViewInRoot(R.id.id_sign_listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.color.color_00000000);
        listView.setDivider(null);
    }

    @Override
    protected void initData() {
        // Connects the adapter's delivery-detail and confirm callbacks, then loads page 1.
        adapter = new MarketSignListAdapter(activity, signStores);
        adapter.setListener(new MarketSignListAdapter.MarketSignListener() {
            @Override
            public void onDeliverDetailClick(int position) {
                //启动快递详情
                openDeliverDetail(position);
            }

            @Override
            public void onConfirmClick(int orderId, int orderStatus, String totalPrice) {
                handleItemAction(orderId, orderStatus, totalPrice);
            }
        });
        listView.setAdapter(adapter);
        refresh();
    }

    /*
     * 重新获取刷新控件和列表
     */
    @Override
    protected void bindListeners() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        listView = (ListView) findViewInRoot(R.id.id_sign_listview);
        // Pull-down and pull-up are attached to the layout looked up just above.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /*
     * 处理按钮点击
     * @param orderId 订单id
     * @param orderStatus 订单状态
     * @param totalPrice 订单金额
     */
    private void handleItemAction(int orderId, int orderStatus, String totalPrice) {
        // Only status 0 acts; a click on an order with any other status does nothing.
        if (orderStatus == 0) {
            //确认支付,直接启动结算页面
            startPayPage(orderId, totalPrice);
        }
    }

    /*
     * 启动支付页
     * @param orderId 订单id
     * @param totalPrice 订单金额
     */
    private void startPayPage(int orderId, String totalPrice) {
        // The session id read from preferences goes into the URL path as jsessionid. For example,
        // order 15 with total "9.90" ends in ?orderAmount=9.90&ext1=30&ext2=15.
        String sessionId = PreferenceUtil.getString("session_id");
        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        String payUrl = "https://app.shop.example/pay;jsessionid=" + sessionId + "?orderAmount=" + totalPrice + "&ext1=30&ext2=" + orderId;
        boolean isProduct = true;
        // totalPrice must be a numeric string or the BigDecimal constructor throws
        // NumberFormatException.
        BigDecimal price = new BigDecimal(totalPrice);
        int flag = 0;
        intent.putExtra("isProduct", isProduct);
        intent.putExtra("totalPrice", price);
        intent.putExtra("type", flag);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /*
     * 加载下一页
     */
    private void loadNextPage() {
        // For example, with totalPages 2 and page 2, page becomes 3, so no more data is marked and
        // no request is sent.
        page++;
        isLoadMore = true;
        if (page > totalPages) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadOrders();
        }
    }

    /*
     * 从第一页重新加载
     */
    private void refresh() {
        isLoadMore = false;
        page = 1;
        loadOrders();
    }

    /*
     * 请求待评价订单列表
     */
    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        // The status filter is what separates this tab from the all-orders list, which sends the
        // same request without it.
        params.put("status", 4);
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://app.shop.example/goodsOrders", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only a load-more rolls page back, so a retry requests the same page.
                if (isLoadMore) {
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
                            // total; page 1 of 1 passes false.
                            if (page > totalPages) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            List<MarketSignBean.MarketSignMessage.SignStore> list = signData.getRows();
                            if (list != null) {
                                // A refresh replaces the rows and a load-more appends them. A null
                                // rows list keeps the current rows but still posts the empty or
                                // non-empty string.
                                if (!isLoadMore) {
                                    signStores.clear();
                                }
                                signStores.addAll(list);
                            }
                            updateOrderList();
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
     * 更新列表并通知是否有订单
     */
    private void updateOrderList() {
        if (adapter != null) {
            adapter.setDataList(signStores);
        }
        if (signStores == null || signStores.size() == 0) {
            // A plain string event is posted instead of changing any view here; whatever
            // subscribes to these strings decides what to show.
            EventBus.getDefault().post("no_sign_list");
        } else {
            EventBus.getDefault().post("sign_list");
        }
    }

    /*
     * 启动快递详情页
     * @param position 点击的位置
     */
    private void openDeliverDetail(int position) {
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        // position indexes signStores, so it must come from the adapter built on that list.
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> list = signStores.get(position).getList();
        if (list != null && list.size() > 0) {
            MarketSignBean.MarketSignMessage.SignStore.MarketSign sign = list.get(0);
            if (sign != null) {
                intent.putExtra("goodImageUrl", sign.getGoodsImageUrl());
            }
        }
        // Only the first item's image is passed, with none of the express fields.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time onResume() runs.
        refresh();
    }
}
