/*
 * Shows the user's wallet detail rows, 10 per page, from the account details endpoint, with
 * pull-down reload and pull-up load-more. A reload clears the list at once and asks for page 1.
 * Load-more advances page and appends the returned rows. page, totalPage and isRefreshing are
 * shared between the request and its callbacks. updateDetails keeps the adapter and the empty
 * layout in step with details.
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
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 钱包明细界面fragment
 */

public class WalletDetailFragment extends BaseFragment {

    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;

    private LogoSmartRefreshLayout refreshLayout; //刷新控件

    /**
     * The adapter is built over this same list, so clear and addAll here change what it shows once
     * setDataList runs.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> details = new ArrayList<>();

    private WalletDetailAdapter detailAdapter;
    private RecyclerView recyclerView;

    /**
     * True while a load-more request is pending; false for a reload, where the response replaces
     * the list.
     */
    private boolean isRefreshing = false;
    /**
     * Page count from the last response that carried data; it is 0 until then.
     */
    private int totalPage;
    private int page = 1;

    private void loadMore() {
        page++;
        isRefreshing = true;
        loadData();
    }

    /**
     * Clears the list and updates the view before the request, so the empty layout shows while
     * page 1 loads.
     */
    private void refresh() {
        page = 1;
        isRefreshing = false;
        details.clear();
        updateDetails();
        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "");
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://api.example/userAccountDetails", true, params, new JsonCallback() {
            // Both indicators are ended as failed with the no-more flag set, whichever path
            // started the request.
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=全部明细-==-", result);
                // The reload indicator is ended as soon as any response arrives, before the body
                // is checked.
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                WalletDetailBean walletDetailBean = GsonUtil.fromJson(result, WalletDetailBean.class);

                int code = walletDetailBean.getCode();
                String message = walletDetailBean.getMessage();
                if (code == 0) {
                    WalletDetailBean.WalletDetailMessage data = walletDetailBean.getData();

                    if (null != data) {
                        totalPage = data.getTotalPage();

                        // With totalPage 4, pages 1 to 3 leave load-more open, and reaching page 4
                        // ends it with no more data.
                        if (page >= (totalPage)) {
                            refreshLayout.finishRefreshOrLoadMore(1, true, true);
                        } else {
                            refreshLayout.finishRefreshOrLoadMore(1, true, false);
                        }
                        List<WalletDetailBean.WalletDetailMessage.Rows> bills = data.getRows();
                        // A reload replaces the list and load-more appends to it; a null rows
                        // value leaves the list unchanged.
                        if (!isRefreshing) {
                            details.clear();
                        }
                        if (null != bills) {
                            details.addAll(bills);
                        }
                        updateDetails();
                    } else {
                        // A response without data ends load-more as failed without setting the
                        // no-more flag, and it leaves the list unchanged.
                        refreshLayout.finishRefreshOrLoadMore(1, false, false);
                    }
                } else {
                    refreshLayout.finishRefreshOrLoadMore(1, false, false);
                    showToast(message);
                }
            }
        });
    }

    /**
     * Passes details to the adapter when the adapter exists, then shows the empty layout if the
     * list is empty.
     */
    private void updateDetails() {
        if (null != detailAdapter && null != details) {
            detailAdapter.setDataList(details);
        }
        if (null != details && details.size() != 0) {
            emptyLayout.setVisibility(View.GONE);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);

        recyclerView = (RecyclerView) findViewInRoot(R.id.id_list_view);

        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_no_data_ll);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        warningText = (TextView) findViewInRoot(R.id.id_waring_tv);

        noDataImage.setImageResource(R.drawable.ic_no_search);
        noDataText.setText("暂无明细");
        warningText.setText("先去下个单吧~");
        ViewUtils.setBold(noDataText);


        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // refresh runs before the adapter exists, so its immediate updateDetails only toggles the
        // empty layout. The adapter is then built over the same details list, and the response
        // fills it through setDataList.
        refresh();
        detailAdapter = new WalletDetailAdapter(activity, details);
        recyclerView.setAdapter(detailAdapter);
    }

    @Override
    protected void bindListeners() {
        // Pulling down clears the list and reloads page 1; pulling up asks for the next page.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }
}
