/*
 * Lists the user's collected workers in a vertical list with dividers and pages through the
 * collections endpoint, 10 rows per page. Pull-down reload and load-more behave as in the product
 * list: page, totalPage and isRefreshing decide whether a response replaces or extends workers.
 * Each row has a swipe menu that deletes that collection entry and then reloads from page 1.
 * Tapping a row opens the worker detail screen, and returning from it also reloads. initData
 * attaches the swipe-menu listener and the adapter after initViews has set up the recycler view.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.StarWorkerAdapter;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.StarWorkerBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SwipeMenuFactory;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.DividerDecoration;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 收藏工人fragment
 */

public class StarWorkerFragment extends BaseFragment {

    private SwipeMenuRecyclerView recyclerView;
    private LogoSmartRefreshLayout refreshLayout; //刷新控件

    private List<StarWorkerBean.StarWorkerMessage.StarWorker> workers =
            new ArrayList<>();
    private StarWorkerAdapter workerAdapter;

    private LinearLayout emptyLayout;
    /**
     * Starts at 1, so while page is 1 the list counts as complete until a response reports more
     * pages.
     */
    private int totalPage = 1;
    private int page = 1;
    /**
     * True while a load-more request is pending and false for a reload; it picks whether rows are
     * appended or replace the list.
     */
    private boolean isRefreshing;

    /**
     * The menu is closed before the delete request goes out. The adapter position selects the
     * worker whose userId is deleted. The menu item index is not checked, so any item in a row's
     * menu leads here.
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();

            int position = menuBridge.getAdapterPosition();
            int userId = workers.get(position).getUserId();


            deleteWorker(userId);
        }
    };

    /**
     * With page 2 shown, this requests page 3 and marks the request as load-more so its rows are
     * appended.
     */
    private void loadMore() {
        page++;
        isRefreshing = true;
        loadData();
    }

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            openWorkerDetail(position);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return through request code 100 reloads, whatever resultCode is.
        if (requestCode == 100) {
            refresh();
        }
    }

    /**
     * Resets to page 1 in reload mode. The current rows stay until the response replaces them.
     */
    private void refresh() {
        page = 1;
        isRefreshing = false;
        loadData();
    }


    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The query sends type 0, the current page number and a page size of 10.
        params.put("type", 0);
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://api.example/userCollections", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // A failed load-more steps page back, so a failed page 2 request leaves page at 1
                // and the next pull retries page 2.
                if (isRefreshing) {
                    page--;
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPage);
                } else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取工人收藏-=-", result);
                LogUtil.logLong(result, 200);
                // If parsing gives null, the list and empty view are left as they were, but
                // updateLoadState still ends the indicator.
                StarWorkerBean starWorkerBean = GsonUtil.fromJson(result, StarWorkerBean.class);
                if (null != starWorkerBean) {
                    int code = starWorkerBean.getCode();
                    String message = starWorkerBean.getMessage();

                    // data is read before the code check but is used only when code is 0.
                    StarWorkerBean.StarWorkerMessage data = starWorkerBean.getData();

                    if (code == 0) {
                        //成功之后刷新界面
                        if (null != data) {
                            totalPage = data.getTotalPage();

                            List<StarWorkerBean.StarWorkerMessage.StarWorker> rows = data.getRows();
                            // On a reload the list is cleared even when rows is null, which leaves
                            // it empty and shows the empty layout. Load-more only appends.
                            if (!isRefreshing) {
                                workers.clear();
                                if (null != rows) {
                                    workers.addAll(rows);
                                }
                            } else if (null != rows) {
                                workers.addAll(rows);
                            }
                        }
                        // Called for each zero code, with or without data, so the adapter receives
                        // the current workers list.
                        updateEmptyView();

                    } else {
                        showToast(message);
                        if (isRefreshing) {
                            // Undoes the page advance from loadMore when the server rejects the
                            // request.
                            page--;
                        }
                    }
                }
                updateLoadState();
            }
        });
    }

    /**
     * With totalPage 2, a reload of page 1 clears the no-more flag; a load-more reaching page 2
     * reports that no further pages exist.
     */
    private void updateLoadState() {
        if (isRefreshing) {
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPage);
        } else {
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPage);
        }
    }

    private void updateEmptyView() {
        // The same workers list is handed back to the adapter before the empty layout is toggled.
        if (null != workerAdapter) {
            workerAdapter.setWorkers(workers);
        }
        if (null != workers && workers.size() != 0) {

            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            loadMore();
        }
    };


    /**
     * Sends a DELETE for the worker's userId with the path suffix 0 and an empty parameter map. On
     * code 0 it reloads from page 1, so the removed row disappears and paging starts over. Other
     * codes show the server message. A null parse result shows nothing.
     */
    private void deleteWorker(int userId) {
        HttpHelper.delete("https://api.example/userCollections/" + userId + "/0", true, new HashMap()
                , new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=-删除收藏工人=-=", response);
                        SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                        if (null != simpleBean) {
                            int code = simpleBean.getCode();
                            String message = simpleBean.getMessage();

                            if (code == 0) {
                                showToast("删除成功!");
                                refresh();
                            } else {
                                showToast(message);
                            }

                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The list is left unchanged when the request fails.
                        showToast("网络异常，请稍后重试!");
                    }
                });
    }

    /**
     * 打开工人详情界面
     */
    private void openWorkerDetail(int position) {
        // Passes userId, careerId and name to the detail screen. Request code 100 makes
        // onActivityResult reload the list on return.
        StarWorkerBean.StarWorkerMessage.StarWorker worker = workers.get(position);
        int userId = worker.getUserId();
        int careerId = worker.getCareerId();
        String name = worker.getName();
        //打开工人详情界面
        Intent intent = new
                Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        intent.putExtra("currentWorker", name);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (SwipeMenuRecyclerView) findViewInRoot(R.id.id_worker_recyclerview);

        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_no_data_ll);
        ImageView noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        TextView noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        TextView warningText = (TextView) findViewInRoot(R.id.id_waring_tv);


        // Dividers are inset 20 on both sides.
        DividerDecoration dividerDecoration = new DividerDecoration(activity, 1);
        dividerDecoration.setDivider(getResources().getDrawable(R.drawable.shape_recycler_divider));
        dividerDecoration.setLeftMargin(20);
        dividerDecoration.setRightMargin(20);
        recyclerView.addItemDecoration(dividerDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The menu built here produces the swipe actions handled by swipeMenuItemClickListener,
        // which initData attaches.
        SwipeMenuCreator swipeMenuCreator = SwipeMenuFactory.createSwipeMenuCreator(activity);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        //无数据界面状态设置
        ViewUtils.setBold(noDataText);
        noDataImage.setImageResource(R.drawable.ic_no_star);
        noDataText.setText("暂无收藏");
        warningText.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // The adapter wraps the workers list itself, and the first page is requested once it is
        // attached.
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        workerAdapter = new StarWorkerAdapter(activity, workers);
        workerAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(workerAdapter);

        loadData();
    }

    @Override
    protected void bindListeners() {
        // Pulling down reloads from page 1; pulling up appends the next page.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_worker;
    }
}
