/*
 * Shows the user's account detail rows in a vertical list with pull-to-refresh and load-more,
 * requesting ten rows per page from the account details endpoint. refresh resets page to 1,
 * empties walletRows and shows the empty view before the request, while loadNextPage increments
 * page and sets loadingMore so the success callback appends instead of replacing. Each successful
 * response updates totalPage, which decides whether the refresh layout is told more data exists.
 * updateList hands walletRows to the adapter and toggles the empty view.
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

public class SignWalletDetailFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WalletDetailAdapter walletAdapter;

    private LogoSmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;

    private boolean loading = false;
    /**
     * True while the pending request came from load-more; onSuccess then appends the returned rows
     * to walletRows instead of replacing them.
     */
    private boolean loadingMore = false;
    /**
     * 1-based page number sent as the page parameter; loadNextPage raises it before the request is
     * built.
     */
    private int page = 1;
    /**
     * Page count from the last response that carried data, zero until then; onSuccess compares it
     * with page to report whether more pages exist.
     */
    private int totalPage;

    /**
     * Rows shown in the list, in server order across pages; the adapter is built with this list
     * and receives it again through setDataList after every change.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> walletRows = new ArrayList<>();

    //下拉刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    //上拉加载更多
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadNextPage();
        }
    };

    /**
     * The page is raised before loadDetails reads it, so the request asks for the next page, e.g.
     * 2 after the first load.
     */
    private void loadNextPage() {
        page++;
        loadingMore = true;
        loadDetails();
    }

    /**
     * Clears the rows and calls updateList before the request, so the old rows disappear and the
     * empty view shows until the response arrives.
     */
    private void refresh() {
        page = 1;
        loadingMore = false;
        walletRows.clear();
        updateList();
        loadDetails();
    }

    private void loadDetails() {
        // type is sent empty, contentType as 1, and rows fixes the page size at ten.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "");
        map.put("contentType", "1");
        map.put("page", page);
        map.put("rows", 10);
        HttpHelper.get("https://app.service.example/userAccountDetails", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // Both indicator variants are closed as failed, because this callback does not
                // check loadingMore to know which one is active.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=订单明细-==-", result);

                // The refresh indicator is closed as successful before the body is parsed,
                // whatever code the body turns out to carry.
                refreshLayout.finishRefreshOrLoadMore(0, true, true);

                WalletDetailBean walletBean = GsonUtil.fromJson(result, WalletDetailBean.class);
                int code = walletBean.getCode();
                String message = walletBean.getMessage();

                if (code == 0) { //正确返回消息
                    WalletDetailBean.WalletDetailMessage messageData = walletBean.getData();
                    // Closes the load-more indicator and returns before the list and the empty
                    // view are touched, so both keep their previous state.
                    if (messageData == null) {
                        refreshLayout.finishRefreshOrLoadMore(1, false, true);
                        return;
                    }
                    totalPage = messageData.getTotalPage();

                    // More pages are reported until page reaches totalPage. With totalPage 3, page
                    // 2 still reports more and page 3 does not.
                    if (page >= totalPage) {
                        refreshLayout.finishRefreshOrLoadMore(1, true, true);
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, true, false);
                    }

                    List<WalletDetailBean.WalletDetailMessage.Rows> rows = messageData.getRows();
                    // A refresh replaces the list and a load-more extends it: a first page of 10
                    // rows leaves 10, then page 2 with 10 more leaves 20.
                    if (!loadingMore) {
                        walletRows.clear();
                    }
                    // A null rows list adds nothing, but updateList still runs so the adapter and
                    // empty view match walletRows.
                    if (rows != null) {
                        walletRows.addAll(rows);
                    }

                    updateList();
                } else {
                    // A non-zero code shows the server message and leaves walletRows unchanged.
                    showToast(message);
                    refreshLayout.finishRefreshOrLoadMore(1, false, true);
                }

            }
        });
    }

    /**
     * The adapter is skipped while it is null, which is the case during the first refresh called
     * from initData.
     */
    private void updateList() {
        if (walletAdapter != null && walletRows != null) {
            walletAdapter.setDataList(walletRows);
        }

        // The empty view follows the list size alone, so it also shows after a refresh whose
        // response had no rows.
        if (walletRows == null || walletRows.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }

    @Override
    protected void initViews() {
        // All views come from the layout returned by getLayoutId; initViews must run before any
        // request, since the callbacks use refreshLayout and noDataLayout.
        refreshLayout = findViewInRoot(R.id.id_smart_refresh);
        recyclerView = findViewInRoot(R.id.id_list_view);
        noDataLayout = findViewInRoot(R.id.id_nodata_layout);

        noDataImage = findViewInRoot(R.id.id_no_data_iv);
        noDataText = findViewInRoot(R.id.id_txt_nodata);
        warningText = findViewInRoot(R.id.id_waring_tv);

        noDataImage.setImageResource(R.drawable.ic_no_search);
        noDataText.setText("暂无明细");
        warningText.setText("先去下个单吧~");

        ViewUtils.setBold(new TextView[]{noDataText});

        // Vertical, not reversed, so rows appear top to bottom in server order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        // Starts the first request before the adapter exists; updateList tolerates a null
        // adapter.
        refresh();

        // Built with the same walletRows list the requests fill, so rows added before this point
        // are shown.
        walletAdapter = new WalletDetailAdapter(activity, walletRows);
        recyclerView.setAdapter(walletAdapter);
    }

    @Override
    protected void bindListeners() {
        // Pull-down calls refresh and pull-up calls loadNextPage.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

}
