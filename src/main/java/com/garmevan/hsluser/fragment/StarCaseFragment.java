/*
 * Lists the user's collected cases in a two-column grid with pull-to-refresh and load-more,
 * requesting ten items per page from the collections endpoint with type 1. refresh and
 * loadNextPage set page and loadingMore, loadCases sends the request, and onSuccess replaces or
 * extends caseList before updateView feeds the adapter and toggles the empty view. finishLoading
 * then closes the active indicator, passing page >= totalPage as its third argument. A failed or
 * rejected load-more steps page back, so the next attempt asks for the same page again. Tapping a
 * case opens its detail screen with request code 100, and coming back from it reloads page 1.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.CaseDetailActivity;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.StarCaseAdapter;
import com.garmevan.hsluser.bean.StarCaseBean;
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

public class StarCaseFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private StarCaseAdapter starCaseAdapter;
    /**
     * Rows shown in the grid, in server order across pages; itemClickListener looks up the tapped
     * item here by the position it receives.
     */
    private List<StarCaseBean.StarCaseMessage.StarCase> caseList = new ArrayList<>();

    private LogoSmartRefreshLayout refreshLayout;
    /**
     * True while the pending request came from load-more; it decides between appending and
     * replacing, whether page is rolled back, and which indicator finishLoading closes.
     */
    private boolean loadingMore;
    /**
     * Starts at 1, so page >= totalPage holds before any response; each successful response with
     * data overwrites it.
     */
    private int totalPage = 1;
    private int page = 1;
    private LinearLayout noDataLayout;

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The case id and its owner's user id are read from the tapped row and passed on as
            // extras.
            StarCaseBean.StarCaseMessage.StarCase starCase = caseList.get(position);
            int targetId = starCase.getId();
            int userId = starCase.getUserId();
            openCaseDetail(targetId, userId);
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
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

    private void loadNextPage() {
        page++;
        loadingMore = true;
        loadCases();
    }

    /**
     * Unlike a clearing refresh, caseList is left as is, so the old rows stay visible until the
     * response replaces them.
     */
    private void refresh() {
        page = 1;
        loadingMore = false;
        loadCases();
    }

    private void loadCases() {
        Map<String, Object> map = new HashMap<>();
        // type is 1 here, while StarPhotoFragment calls the same endpoint with type 3; rows fixes
        // the page size at ten.
        map.put("type", 1);
        map.put("page", page);
        map.put("rows", 10);
        HttpHelper.get("https://app.service.example/userCollections", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // Undoes the increment from loadNextPage: a failed request for page 3 leaves page
                // at 2, so the next pull-up asks for page 3 again.
                if (loadingMore) {
                    page--;
                }
                if (loadingMore) {
                    // The third argument is computed after the rollback, so it reflects the last
                    // page that actually loaded.
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPage);
                } else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取案例收藏-=-", result);
                LogUtil.logLong(result, 200);
                StarCaseBean wholeBean = GsonUtil.fromJson(result, StarCaseBean.class);
                // A body that parses to null skips every list change, but finishLoading below
                // still runs so the indicator closes.
                if (wholeBean != null) {
                    int code = wholeBean.getCode();
                    String message = wholeBean.getMessage();
                    StarCaseBean.StarCaseMessage starCaseMessage = wholeBean.getData();
                    if (code == 0) { //正确返回
                        if (starCaseMessage != null) {
                            totalPage = starCaseMessage.getTotalPage();
                            List<StarCaseBean.StarCaseMessage.StarCase> rows = starCaseMessage.getRows();
                            // A refresh replaces the list with this page and a load-more appends
                            // it; a null rows list clears the list on refresh and adds nothing on
                            // load-more.
                            if (!loadingMore) {
                                caseList.clear();
                                if (rows != null) {
                                    caseList.addAll(rows);
                                }
                            } else if (rows != null) {
                                caseList.addAll(rows);
                            }
                        }
                        // Runs for every zero code, even with null data, so the empty view matches
                        // caseList.
                        updateView();
                    } else {
                        showToast(message);
                        if (loadingMore) {
                            // A rejected load-more is rolled back the same way as a failed one,
                            // and finishLoading below still closes the indicator.
                            page--;
                        }
                    }
                }
                finishLoading();
            }
        });
    }

    /**
     * The third argument is true once the loaded page reaches totalPage: with totalPage 3, loading
     * page 2 passes false and loading page 3 passes true.
     */
    private void finishLoading() {
        if (loadingMore) {
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPage);
        } else {
            // The refresh path also calls setNoMoreData from the same page >= totalPage test.
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPage);
        }
    }

    /**
     * The adapter is only skipped when null; initData creates it before the first request.
     */
    private void updateView() {
        if (starCaseAdapter != null) {
            starCaseAdapter.updateData(caseList);
        }
        if (caseList == null || caseList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 100 is the value onActivityResult checks before reloading.
     */
    private void openCaseDetail(int id, int userId) {
        Intent intent = new Intent(activity, CaseDetailActivity.class);
        intent.putExtra("caseId", id);
        intent.putExtra("userId", userId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancelled screen, reloads from page 1 and replaces the
        // whole list.
        if (requestCode == 100) {
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_house;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewInRoot(R.id.id_smart_refresh);
        recyclerView = findViewInRoot(R.id.id_house_recyclerview);
        noDataLayout = findViewInRoot(R.id.id_nodata_layout);
        ImageView noDataImage = findViewInRoot(R.id.id_no_data_iv);
        TextView noDataText = findViewInRoot(R.id.id_txt_nodata);
        TextView warningText = findViewInRoot(R.id.id_waring_tv);

        // Two columns, filled row by row in list order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        noDataImage.setImageResource(R.drawable.ic_no_star);
        ViewUtils.setBold(new TextView[]{noDataText});
        noDataText.setText("暂无收藏");
        warningText.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // The adapter and its click listener are set before the first request, so updateView
        // always has an adapter to feed.
        starCaseAdapter = new StarCaseAdapter(activity, caseList);
        starCaseAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(starCaseAdapter);
        // Relies on the field defaults, page 1 and loadingMore false, so this first call behaves
        // like a refresh.
        loadCases();
    }

    @Override
    protected void bindListeners() {
        // Pull-down calls refresh and pull-up calls loadNextPage.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

}
