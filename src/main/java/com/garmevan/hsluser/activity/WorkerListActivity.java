/*
 * Shows a paged, pull-to-refresh list of workers for the careerId passed in the Intent, where a
 * tap opens a worker's detail or one of their cases. Refresh calls loadFirstPage and load-more
 * calls loadNextPage; both set page and loadingMore before the shared loadWorkers request. Its
 * callbacks read loadingMore to decide whether to replace or append workers and which
 * refresh-layout mode to finish. page is advanced before the request and rolled back when it
 * fails, and totalPages from the last successful reply decides when no more data is signalled.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.WorkerListAdapter;
import com.garmevan.hsluser.bean.WorkerListBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkerListActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private RecyclerView listRecyclerView;
    private LogoSmartRefreshLayout refreshLayout;
    private WorkerListAdapter adapter;
    private List<WorkerListBean.PagerMessage.WorkerBean> workers = new ArrayList<>();
    /**
     * Starts at 1, so page >= totalPages holds until a reply reports more pages.
     */
    private int totalPages = 1;
    private int page = 1;
    /**
     * Tells the callbacks to append rather than replace. It is false at first, so the direct
     * loadWorkers call in initData acts as a first-page load.
     */
    private boolean loadingMore;

    private int careerId;

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            loadFirstPage();
        }
    };


    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // The page is advanced before the request; failure paths decrement it again, so the next
        // load-more retries the same page.
        page++;
        loadingMore = true;
        loadWorkers();
    }

    private void loadFirstPage() {
        page = 1;
        loadingMore = false;
        loadWorkers();
    }

    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        // careerId is sent as a string; each page holds 10 rows.
        params.put("careerId", "" + careerId);
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://app.service.example/userCareers/listByCareerId", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Rolls back a load-more page and finishes the matching mode (1 for load-more, 0
                // for refresh) as failed.
                if (loadingMore) {
                    page--;
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPages);
                } else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPages);
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取工种下所有人员-=-", result);
                LogUtil.logLong(result, 200);
                WorkerListBean workerListBean = GsonUtil.fromJson(result, WorkerListBean.class);
                if (workerListBean != null) {
                    int code = workerListBean.getCode();
                    String message = workerListBean.getMessage();
                    WorkerListBean.PagerMessage pagerMessage = workerListBean.getData();
                    if (code == 0) {
                        // totalPages is refreshed on every code-0 reply, so later no-more checks
                        // use the latest count.
                        totalPages = pagerMessage.getTotalPage();
                        List<WorkerListBean.PagerMessage.WorkerBean> tempWorkers = pagerMessage.getRows();
                        // A refresh replaces the list, and null rows leave it empty; a load-more
                        // appends, and null rows leave it unchanged.
                        if (!loadingMore) {
                            workers.clear();
                            if (tempWorkers != null) {
                                workers.addAll(tempWorkers);
                            }
                        } else if (tempWorkers != null) {
                            workers.addAll(tempWorkers);
                        }
                        refreshAdapter();

                    } else {
                        if (loadingMore) {
                            page--;
                        }
                        showToast(message);
                    }

                    // Runs for code 0 and for other codes alike, so either one ends the refresh or
                    // load-more animation.
                    updateRefreshState();
                } else {
                    // An unparseable reply rolls back a load-more page and finishes as failed.
                    if (loadingMore) {
                        page--;
                    }
                    refreshLayout.finishRefreshOrLoadMore(loadingMore ? 1 : 0, false, page >= totalPages);
                }
            }
        });
    }

    // 0 finishes a refresh, 1 finishes a load-more
    private void updateRefreshState() {
        // Example: after loading page 3 of 3, load-more finishes with no-more set to true. A
        // refresh also sets the no-more flag explicitly, so an earlier no-more state is cleared
        // when more pages exist.
        if (loadingMore) {
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPages);
        } else {
            if (page >= totalPages) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }

            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPages);
        }
    }

    /**
     * The adapter was built on the same workers list, so it only needs a redraw.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshNormal();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_worker_list;
    }

    @Override
    protected void initViews() {
        // The clickable back area, used as the title bar's click target.
        titleBar = (RelativeLayout) findView(R.id.id_layout_back);
        backButton = (ImageView) findView(R.id.id_back_iv);
        titleText = (TextView) findView(R.id.id_title_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        listRecyclerView = (RecyclerView) findView(R.id.id_list_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listRecyclerView.setLayoutManager(linearLayoutManager);

        backButton.setImageResource(R.drawable.ic_back);
        // Placeholder title; initData replaces it with careerName from the Intent.
        titleText.setText("设计师");
    }

    /**
     * Uses the row's own careerId, not this screen's, because the detail screen uses it to pick
     * price fields.
     */
    private void openWorkerDetail(int pos){
        WorkerListBean.PagerMessage.WorkerBean workerBean = workers.get(pos);
        int workerId = workerBean.getUserId();
        int careerId = workerBean.getCareerId();
        String name = workerBean.getName();
        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", workerId);
        intent.putExtra("careerId", careerId);
        intent.putExtra("currentWorker", name);
        startActivity(intent);
    }

    /**
     * Unlike the detail screen's case link, no careerId is passed here.
     */
    private void openCaseDetail(int pos, int caseId){
        int workerId = workers.get(pos).getUserId();
        Intent intent = new Intent(activity, CaseDetailActivity.class);
        intent.putExtra("caseId", caseId);
        intent.putExtra("userId", workerId);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        careerId = intent.getIntExtra("careerId", -1);
        String careerName = intent.getStringExtra("careerName");

        adapter = new WorkerListAdapter(activity, workers);
        adapter.setOnRItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                openWorkerDetail(pos);
            }
        });
        adapter.setListener(new WorkerListAdapter.OnCaseClickListener() {
            @Override
            public void onCaseClick(int pos, int caseId, String color) {
                openCaseDetail(pos, caseId);
            }
        });
        listRecyclerView.setAdapter(adapter);

        titleText.setText(careerName);
        // Loads page 1 straight away, using the field defaults page 1 and loadingMore false.
        loadWorkers();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

    }

    /**
     * Pairs with onResume to time this page in analytics under one page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("individualCraftsmanListView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("individualCraftsmanListView");
        MobclickAgent.onResume(this);
    }
}
