/*
 * Keeps one growing list of wallet detail rows, requested ten at a time with type "2". refresh
 * goes back to page 1 and empties the list before fetching; loadNextPage moves to the next page
 * and sets loadingMore so that the response is appended instead of replacing. Each request posts
 * the string "wallet_show" on the default EventBus before it is sent and "wallet_hide" when the
 * response or failure comes back. finishRefreshOrLoadMore is called with 0 and with 1 so that
 * whichever gesture started the request is ended.
 */
package com.garmevan.hsluser.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WalletDetailAdapter;
import com.garmevan.hsluser.bean.WalletDetailBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Wallet operation details in a vertical list. Pull-to-refresh and load-more both go through the
 * same request in loadDetails.
 */
public class OperationWalletDetailFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private WalletDetailAdapter walletAdapter;
    private boolean loadingFlag = false;
    private boolean loadingMore = false;
    /**
     * Page numbers start at 1; loadNextPage increments this before the request is sent.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful response with data, and is compared with currentPage to
     * decide whether more pages remain.
     */
    private int totalPages;
    /**
     * Cleared by refresh and by a successful first-page response, and extended by later pages.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> walletRows = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_list_view);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        emptyImage.setImageResource(R.drawable.ic_no_wallet_detail);
        emptyText.setText("时刻准备着\n可惜英雄无用武之地呐~");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // refresh runs before the adapter is created, so updateList tolerates a null adapter. The
        // rows reach the adapter through setDataList once a response arrives.
        refresh();
        walletAdapter = new WalletDetailAdapter(activity, walletRows);
        recyclerView.setAdapter(walletAdapter);
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        currentPage++;
        loadingMore = true;
        loadDetails();
    }

    private void refresh() {
        currentPage = 1;
        loadingMore = false;
        // Clearing and updating before the request removes stale rows at once and leaves the empty
        // view showing until data comes back.
        walletRows.clear();
        updateList();
        loadDetails();
    }

    /**
     * Requests the page held in currentPage. The success handler replaces or appends rows
     * depending on loadingMore.
     */
    private void loadDetails() {
        EventBus.getDefault().post("wallet_show");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("page", currentPage);
        params.put("rows", 10);
        HttpHelper.get("https://app.homedecor.example/userAccountDetails", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                EventBus.getDefault().post("wallet_hide");
                // Both variants are ended with the same flags because the failed request may have
                // come from either the refresh or the load-more gesture.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=操作明细-==-", json);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                EventBus.getDefault().post("wallet_hide");
                WalletDetailBean walletDetailBean = GsonUtil.fromJson(json, WalletDetailBean.class);
                int code =walletDetailBean.getCode();
                String message = walletDetailBean.getMessage();
                if (code == 0) {
                    WalletDetailBean.WalletDetailMessage data = walletDetailBean.getData();
                    // With no data, load-more is closed as failed and the list stays as it was.
                    if (data==null) {
                        refreshLayout.finishRefreshOrLoadMore(1, false, false);
                        return;
                    }
                    totalPages = data.getTotalPage();
                    // From the last page on the third argument becomes true; for example, page 3 of 3
                    // passes true and page 2 of 3 passes false.
                    if (currentPage >= totalPages) {
                        refreshLayout.finishRefreshOrLoadMore(1, true, true);
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, true, false);
                    }
                    List<WalletDetailBean.WalletDetailMessage.Rows> rows = data.getRows();
                    // A refresh response replaces the rows; a load-more response adds to them.
                    if (!loadingMore){
                        walletRows.clear();
                    }
                    if (rows != null) {
                        walletRows.addAll(rows);
                    }
                    updateList();
                } else {
                    // A non-zero code closes load-more as failed and shows the server's message;
                    // the list keeps its rows.
                    refreshLayout.finishRefreshOrLoadMore(1, false, false);
                    showToast(message);
                }
            }
        });
    }

    /**
     * Shows the empty view only when no rows are held. Runs right after refresh clears the list
     * and again after each successful response.
     */
    private void updateList() {
        if (walletAdapter != null && walletRows != null) {
            walletAdapter.setDataList(walletRows);
        }
        if (walletRows == null || walletRows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
