/*
 * Shows a paged list of account detail rows with pull-to-refresh and load-more, ten rows per
 * request. The refresh and load-more listeners set currentPage and loadingMore, then call
 * loadDetails, whose response either replaces or extends the shared rows list. The adapter is
 * built on that same list, and updateList pushes it to the adapter and toggles the empty-state
 * layout. A failed or rejected load-more steps currentPage back, so the same page is asked for
 * again next time.
 */
package com.garmevan.hsluser.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WalletDetailAdapter;
import com.garmevan.hsluser.bean.WalletDetailBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashWalletDetailActivity extends BaseFragment {
    private LogoSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView emptyTitle;
    private TextView emptyHint;

    private WalletDetailAdapter adapter;
    private boolean hasLoaded = false;
    private boolean loadingMore = false;
    /**
     * A 1-based page number; loadNextPage advances it before the request, and a failure rolls it
     * back.
     */
    private int currentPage = 1;
    /**
     * The total page count from the last successful response; it is compared with currentPage to
     * pick the last argument that closes load-more.
     */
    private int totalPage;
    /**
     * Shared with the adapter, which initData builds on this same list; it is never reassigned.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> rows = new ArrayList<>();

    //下拉刷新监听
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    //加载更多监听
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // Incremented before the request so that loadDetails sends the next page; every
        // non-success path in the callback decrements it again when loadingMore is set.
        currentPage ++;
        loadingMore = true;
        loadDetails();
    }

    private void refresh() {
        currentPage = 1;
        loadingMore = false;
        // Cleared at once, so the list is empty until the reply arrives; onSuccess clears it again
        // when loadingMore is false.
        rows.clear();
        loadDetails();
    }

    private void loadDetails() {
        Map<String,Object> params = new HashMap<>();
        // type is sent as an empty string and contentType as "0"; rows is the page size.
        params.put("type","");
        params.put("contentType","0");
        params.put("page",currentPage);
        params.put("rows",10);

        HttpHelper.get("https://api.service.example/userAccountDetails", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only a load-more advanced the page, so only then is it rolled back; a refresh
                // stays at page 1.
                if (loadingMore) {
                    currentPage--;
                }
                showToast("网络异常，请稍后重试!");
                // Closes with false and true, using 0 and then 1 as the first argument.
                refreshLayout.finishRefreshOrLoadMore(0,false,true);
                refreshLayout.finishRefreshOrLoadMore(1,false,true);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=提现明细-==-", response);

                refreshLayout.finishRefreshOrLoadMore(0,true,true);

                WalletDetailBean walletDetailBean = GsonUtil.fromJson(response, WalletDetailBean.class);
                int code = walletDetailBean.getCode();
                String message = walletDetailBean.getMessage();
                if (code == 0) {
                    WalletDetailBean.WalletDetailMessage data = walletDetailBean.getData();
                    // The refresh indicator has already been finished above. This return leaves
                    // the list unchanged and ends the load-more as a failure does.
                    if (data == null) {
                        if (loadingMore) {
                            currentPage--;
                        }
                        refreshLayout.finishRefreshOrLoadMore(1,false,true);
                        return;
                    }
                    totalPage = data.getTotalPage();
                    // Example: with totalPage 3, replies for pages 1 to 3 pass false as the last
                    // argument, and a load-more that asks for page 4 passes true.
                    if (currentPage > totalPage) {
                        refreshLayout.finishRefreshOrLoadMore(1, true, true);
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, true, false);
                    }
                    List<WalletDetailBean.WalletDetailMessage.Rows> rowsList = data.getRows();
                    // A refresh replaces the rows and a load-more appends them; a page with null
                    // rows leaves the list as it was.
                    if(!loadingMore) {
                        rows.clear();
                    }
                    if (rowsList != null) {
                        rows.addAll(rowsList);
                    }

                    updateList();
                }else{
                    if (loadingMore) {
                        currentPage--;
                    }
                    refreshLayout.finishRefreshOrLoadMore(1,false,true);
                    showToast(message);
                }
            }
        });
    }

    private void updateList() {
        // The adapter is null until initData builds it, and until then only the empty-state view
        // is updated.
        if (adapter != null && rows != null) {
            adapter.setDataList(rows);
        }
        // rows is never null, so only the size test matters; with zero rows the empty layout
        // shows.
        if(rows == null || rows.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_list_view);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyTitle = (TextView) findViewInRoot(R.id.id_empty_tv);
        emptyHint = (TextView) findViewInRoot(R.id.id_waring_tv);

        // The empty-state image and texts are set once here and shown by updateList whenever the
        // list has no rows.
        noDataImage.setImageResource(R.drawable.ic_no_search);
        emptyTitle.setText("暂无明细");
        emptyHint.setText("先去下个单吧~");
        ViewUtils.setBold(new TextView[]{emptyTitle});

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);    //设置垂直滚动
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // This request starts before the adapter exists. The adapter is built on the same rows
        // list, so it sees what the first response adds, and updateList skips the adapter
        // while it is null.
        refresh();

        adapter = new WalletDetailAdapter(activity, rows);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        // Pull and load-more gestures go to refresh and loadNextPage through these listeners.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }
}
