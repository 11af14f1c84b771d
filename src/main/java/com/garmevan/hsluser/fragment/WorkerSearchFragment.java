/*
 * Shows paged search results for workers matching a name, replacing the list on pull-down refresh
 * and appending to it on load-more. initData reads the query from the arguments, wires the adapter
 * and its collect and item-click callbacks, and fires the first request. page, totalPage and
 * isLoadingMore are set by the refresh and load-more triggers and read by the shared network
 * callback, which uses them to decide between clearing and appending, whether to roll the page
 * back, and how to end the refresh indicator. A new query arriving over EventBus, and any
 * successful collect or uncollect, reloads from page 1.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.WorkerSearchAdapter;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 工人搜索界面
 */

public class WorkerSearchFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkerSearchAdapter workerAdapter;
    /**
     * Only changed in place (cleared and appended), never reassigned; this same instance is handed
     * to the adapter in initData.
     */
    private List<HomeSearchResultBean.SearchDataResultMessage.UserResBean> userList = new ArrayList<>();
    private String searchText; //请求传递的姓名参数,初始为null
    /**
     * One-based page number sent with each request; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Taken from the last successful response; page >= totalPage means no more data, so with the
     * default of 1 the first page counts as last until a response says otherwise.
     */
    private int totalPage = 1;
    /**
     * Set by the trigger before each request and read later in the callback, so it tells the
     * callback whether to append results or replace the list.
     */
    private boolean isLoadingMore;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worker_search;
    }
    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it has not already been done.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_worker_recyclerview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_right_empty_layout);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        warningText = (TextView) findViewInRoot(R.id.id_waring_tv);

        // Fixed empty-state image and texts for search; updateEmptyView only toggles the
        // container's visibility.
        noDataImage.setImageResource(R.drawable.ic_no_search);
        noDataText.setText("暂无搜索内容");
        warningText.setText("换个姿势再来一次~");
        LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
    }
    @Override
    protected void initData() {
        //请求网络数据
        Bundle bundle = getArguments();
        // Expects the fragment arguments to carry the query under "searchText"; it is later
        // replaced by any SearchBean event.
        searchText = bundle.getString("searchText");
        workerAdapter = new WorkerSearchAdapter(activity, userList);
        //实现工人收藏接口的回调
        workerAdapter.setListener(new WorkerSearchAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int userId, boolean isCollected) {
                // isCollected is the worker's current state as reported by the adapter: true sends
                // a delete and false sends a collect, and both reload the list on success.
                if (isCollected){
                    //取消该工人的收藏
                    cancelCollectWorker(userId);
                }else {
                    collectWorker(userId);
                }
            }
        });
        workerAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(workerAdapter);
        // Runs with page 1 and isLoadingMore false, so the result fills an empty list.
        getSearchResultWorkers();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
    }


    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            onLoadMoreData();
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            onRefreshData();
        }
    };

    private void onRefreshData() {
        // Going back to page 1 with isLoadingMore false makes the callback clear the list before
        // adding the new results.
        page = 1;
        isLoadingMore = false;   //下拉刷新
        getSearchResultWorkers();
    }

    private void onLoadMoreData(){
        // The next page is requested by raising page first, e.g. 2 becomes 3; if the request fails
        // the callback lowers it back to 2 so a retry asks for page 3 again.
        page += 1;
        isLoadingMore = true;
        getSearchResultWorkers();
    }

    private void getSearchResultWorkers() {   //请求搜索结果
        Map params = new HashMap();
        params.put("name",searchText);
        params.put("type", 2);
        params.put("page",page);
        // Page size is fixed at 10 rows per request.
        params.put("rows", 10);
        HttpHelper.get("https://app.service.example/homepages/search", false , params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                if (isLoadingMore){
                    // Undo the increment made in onLoadMoreData so the failed page is requested
                    // again next time.
                    page -= 1;
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPage);
                }else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.logInfo("-=-=获取工匠-=-=-", jsonStr);
                HomeSearchResultBean bean = (HomeSearchResultBean) GsonUtil.fromJson(jsonStr, HomeSearchResultBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    // Only a refresh clears the list; a load-more keeps earlier pages and adds to
                    // them.
                    if (!isLoadingMore) {
                        userList.clear();    //只有是刷新时再清除列表
                    }
                    //网络请求成功时更新adapter
                    HomeSearchResultBean.SearchDataResultMessage data = bean.getData();
                    if (data != null) {
                        // totalPage is only updated when the response has data, otherwise the
                        // previous value stays.
                        totalPage = data.getTotalPage();//分页
                        List<HomeSearchResultBean.SearchDataResultMessage.UserResBean> userRes = data.getUserRes();
                        if (userRes != null) {
                            userList.addAll(userRes);
                        }
                    }
                    // Runs only for code 0, so an error response leaves the list and empty view as
                    // they were.
                    updateEmptyView();
                }else {
                    showToast(message);
                    // An error code leaves the list untouched and, for load-more, rolls the page
                    // back as in onFailure.
                    if (isLoadingMore) {
                        page -= 1;
                    }
                }
                // Called after both successful and error-code responses, so the indicator always
                // stops once a response arrives.
                finishRefreshState();
            }
        });
    }

    //结束刷新或加载更多，并标记是否还有更多数据
    private void finishRefreshState() {
        if (isLoadingMore) {
            // For load-more, reaching the last page marks no more data, e.g. page 3 of totalPage
            // 3.
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPage);
        } else {
            // A refresh sets the no-more flag explicitly, so after earlier pages hit the end, a
            // new search with totalPage 5 turns loading more back on.
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPage);
        }
    }

    private void updateEmptyView(){
        // The empty view is shown only when the list is empty after a successful response.
        if (userList == null || userList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (workerAdapter != null) {
            workerAdapter.refreshNormal();
        }
    }

    /**
     * MAIN thread mode runs this handler on the main thread, so it can touch views and start a
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchBean){
        if (searchBean != null){
            // The new query replaces the old one and loading restarts from page 1.
            searchText = searchBean.getSearchText();
            onRefreshData();
        }
    }

    //点击进入工人详情
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position is used directly as an index into userList.
            HomeSearchResultBean.SearchDataResultMessage.UserResBean userResBean = userList.get(position);
            int userId = userResBean.getId();
            int careerId = userResBean.getCareerId();
            openWorkerDetail(userId, careerId);
        }
    };

    //跳转到工人详情界面
    private void openWorkerDetail(int userId, int careerId) {
        Intent intent = new Intent(activity,WorkerDetailActivity.class);
        // The detail screen receives the worker's id and career id under the keys "userId" and
        // "careerId".
        intent.putExtra("userId",userId);
        intent.putExtra("careerId",careerId);
        startActivity(intent);
    }

    //收藏该工人
    private void collectWorker(int userId) {
        Map params = new HashMap();
        params.put("content", userId);      //要收藏的对象的ID
        params.put("type", 0);         //目前是工人收藏  type 为 0
        HttpHelper.postForm("https://app.service.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.logInfo("-=-收藏工人=-=", jsonStr);
                SimpleBean bean = (SimpleBean) GsonUtil.fromJson(jsonStr, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        showToast("收藏成功!");
                        // Reloading from page 1 shows the new collect state, but drops any further
                        // pages already loaded.
                        onRefreshData();
                    }else {
                        showToast(message);
                    }
                }
            }
        });
    }

    //取消该工人收藏
    private void cancelCollectWorker(int userId) {
        Map params = new HashMap();
        // The worker id and the collect type 0 (the same type used when collecting) are carried in
        // the path, so the params map stays empty.
        HttpHelper.delete("https://app.service.example/userCollections/" + userId + "/0", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-取消收藏工人=-=", json);
                SimpleBean bean = (SimpleBean) GsonUtil.fromJson(json, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        showToast("取消收藏成功!");
                        onRefreshData();
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
