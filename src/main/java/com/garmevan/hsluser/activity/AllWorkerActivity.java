/*
 * Shows a vertical, pull-to-refresh list of worker categories fetched from a server, with
 * load-more turned off. initViews binds the views, initData starts the first request and builds
 * the adapter over the shared workerTypes list, and initListeners wires the back button and the
 * refresh gesture. Each response refills workerTypes in place and asks the adapter to redraw. Taps
 * coming back from the adapter send an analytics event, then open either a worker detail screen or
 * a category list screen. onResume and onPause start and end analytics page timing for this
 * screen.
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
import com.garmevan.hsluser.adapter.AllWorkerAdapter;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllWorkerActivity extends BaseActivity{

    private AllWorkerAdapter adapter;
    private ImageView backIcon;
    private RelativeLayout backButton;
    private TextView titleText;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Filled only by the request in loadWorkers; cleared and refilled in place, so the
     * instance handed to AllWorkerAdapter stays the same object.
     */
    private List<AllWorkerBean.WorkerType> workerTypes = new ArrayList<>();




    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_worker;
    }

    @Override
    protected void initViews() {

        backIcon = (ImageView) findViewById(R.id.ic_nav_back);
        backButton = (RelativeLayout) findViewById(R.id.id_close);
        titleText = (TextView) findViewById(R.id.id_header_title);
        refreshLayout = (LogoSmartRefreshLayout) findViewById(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.id_worker_recyclerview);

        // Vertical and not reversed, so categories are drawn top to bottom in the order the server
        // returns them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Only pull-to-refresh is offered: the request carries no paging parameter, so a load-more
        // would have nothing new to fetch.
        refreshLayout.setEnableLoadMore(false);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("工匠");

    }

    @Override
    protected void initData() {

        // First load happens here; refreshListener repeats the same request through refreshWorkers.
        loadWorkers();

        // The adapter is given the same list object that loadWorkers clears and refills, so
        // refreshNormal picks up new data without a new adapter being built.
        adapter = new AllWorkerAdapter(activity,workerTypes);
        adapter.setListener(new AllWorkerAdapter.OnWorkerSelectListener() {
            @Override
            public void onWorkerSelected(AllWorkerBean.WorkerType.ItemWorker item, String workerType) {
                openWorkerDetail(item,workerType);
            }

            @Override
            public void onCareerMoreClick(AllWorkerBean.WorkerType item) {
                openWorkerList(item);
            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Built as a field initializer, so it already exists when initListeners registers it after
     * initViews.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refreshWorkers();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close container is given this listener, so any other id falls through and
            // does nothing.
            if(v.getId() == R.id.id_close){
                finish();
            }
        }
    };

    /**
     * Two different labels are used: careerName from the item goes to analytics, while the
     * adapter's workerType string is passed on as the currentWorker extra. The userId extra comes
     * from getRecommendId.
     */
    private void openWorkerDetail(AllWorkerBean.WorkerType.ItemWorker item, String workerType){
        if (item == null) {
            return;
        }

        int userId = item.getRecommendId();
        int careerId = item.getCareerId();
        String workderType = item.getCareerName();

        HashMap<String,String> hsAttributes = new HashMap<>();
        hsAttributes.put("workertype",workderType);
        // careerId is turned into text by concatenation because the attribute map holds strings,
        // e.g. 12 becomes "12".
        hsAttributes.put("workderid",careerId+"");
        AnalyticsUtils.reportEventWithParams("Recommend_worker_type",hsAttributes);
        Intent intent = new Intent(activity,WorkerDetailActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("careerId",careerId);
        intent.putExtra("currentWorker",workerType);
        startActivity(intent);
    }

    /**
     * Opens the full list for one category, passing its id and name as extras after the analytics
     * event.
     */
    private void openWorkerList(AllWorkerBean.WorkerType item){
        if (item == null) {
            return;
        }

        int careerId = item.getCareerId();
        String workderType = item.getCareerName();

        HashMap<String,String> hsAttributes = new HashMap<>();
        hsAttributes.put("workertypemore",workderType);
        AnalyticsUtils.reportEventWithParams("Recommend_worker_more",hsAttributes);

        Intent intent = new Intent(activity, WorkerListActivity.class);
        intent.putExtra("careerId",careerId);
        intent.putExtra("careerName",workderType);
        startActivity(intent);
        return;
    }

    private void refreshWorkers() {
        loadWorkers();
    }

    /**
     * Requests the categories for systemCityId 1 and repopulates the list.
     */
    private void loadWorkers() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("systemCityId", 1);
        HttpHelper.get("https://app.service.example/systemRecommend/getWork", false, requestParams, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // A delay of 0 with success false stops the refresh indicator at once and marks it
                // failed; the list keeps its previous contents.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取工种分类-=-=", response);
                // The indicator is stopped before parsing, so it also ends when the bean is null
                // or the code is nonzero.
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                AllWorkerBean allWorkerBean = GsonUtil.fromJson(response, AllWorkerBean.class);

                // A null bean changes nothing on screen and shows no message.
                if (allWorkerBean != null) {
                    int code = allWorkerBean.getCode();
                    String msg = allWorkerBean.getMessage();

                    if (code == 0) {
                        List<AllWorkerBean.WorkerType> list = allWorkerBean.getData();
                        // The list is cleared before the null check, so a code-0 response with
                        // null data leaves an empty list.
                        workerTypes.clear();
                        if (list != null) {
                            workerTypes.addAll(list);
                        }
                        refreshAdapter();
                    } else {
                        showToast(msg);
                    }

                }

            }
        });

    }

    /**
     * Guards against a response arriving while adapter is still null; the data is still in
     * workerTypes when the adapter is later set.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshNormal();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This page name must match the one in onResume so the analytics timing is paired.
        MobclickAgent.onPageEnd("recommendedArtisansListView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("recommendedArtisansListView");
        MobclickAgent.onResume(this);
    }

}
