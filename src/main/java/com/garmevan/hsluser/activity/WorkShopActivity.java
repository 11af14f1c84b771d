/*
 * Lists workshops in a RecyclerView inside a refresh layout, under a fixed bold title. initViews
 * binds the adapter to dataList once, initData sends a single paged request, and the success
 * callback appends the returned rows to that same list before it updates the adapter. page and
 * totalPages decide what the refresh layout is told about further pages. Analytics tracking of the
 * page starts in onResume and ends in onPause.
 */
package com.garmevan.hsluser.activity;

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
import com.garmevan.hsluser.adapter.WorkshopCategoryAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.WorkshopWBean;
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
 * 工坊漫游
 */

public class WorkShopActivity extends BaseActivity{
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkshopCategoryAdapter adapter;
    /**
     * Raw list shared with the adapter since its construction; rows are only appended and never
     * cleared, so each successful load adds to what is already shown.
     */
    private List dataList=new ArrayList();

    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleView;

    /**
     * Last total page count from the server; it stays 0 until a response that carries data
     * arrives.
     */
    private int totalPages;
    /**
     * Chooses refreshLastItem over setDataList in refreshAdapter; it starts false.
     */
    private boolean isRefresh=false;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page=1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_shop;
    }

    @Override
    protected void initViews() {
        backIcon= findView(R.id.id_top_back_iv);
        backLayout= findView(R.id.id_layout_back);
        titleView= findView(R.id.id_text_title_top);
        refreshLayout =  findView(R.id.id_smart_refresh);
        recyclerView= findView(R.id.id_workshop_rv);

        ViewUtils.setBold(titleView);
        titleView.setText("工坊漫游");
        backIcon.setImageResource(R.drawable.ic_back);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new WorkshopCategoryAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadWorkshops();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        backLayout.setOnClickListener(backClickListener);
    }


    /**
     * 请求工坊列表数据
     */
    private void loadWorkshops() {
        Map<String, Object>params=new HashMap<>();
        // Asks for 10 rows of the current page; rows is sent as a string and page as an int.
        params.put("rows","10");
        params.put("page",page);
        HttpHelper.get("https://app.example/workShop", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure both finish calls, with first argument 0 and 1, report success false
                // before the toast is shown.
                refreshLayout.finishRefreshOrLoadMore(0,false,true);
                refreshLayout.finishRefreshOrLoadMore(1,false,true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                refreshLayout.finishRefreshOrLoadMore(0,true,true);
                LogUtil.logInfo("-=-=-获取工坊数据-=-=", data);
                WorkshopWBean workshopBean= GsonUtil.fromJson(data,WorkshopWBean.class);
                int code =workshopBean.getCode();
                String message=workshopBean.getMessage();
                WorkshopWBean.DataBean dataBean=workshopBean.getData();
                // totalPages keeps its previous value when the response has no data object.
                totalPages=dataBean!=null?dataBean.getTotalPage():totalPages;
                // Page 1 of totalPage 1 passes true as the last argument, and page 1 of 3 passes
                // false; with totalPages still 0, page 1 counts as reached.
                if (page>=totalPages){
                    refreshLayout.finishRefreshOrLoadMore(1,true,true);
                }else {
                    refreshLayout.finishRefreshOrLoadMore(1,true,false);
                }
                // Code 0 means success, so any rows are appended and the adapter updated; any
                // other code shows the server's message instead.
                if (code==0){
                    if (dataBean.getRows()!=null){
                        List<WorkshopWBean.DataBean.RowsBean> rowList=dataBean.getRows();
                        dataList.addAll(rowList);
                    }
                    refreshAdapter();
                }else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 刷新列表数据
     */
    private void refreshAdapter() {
        // Both branches pass the whole accumulated list; isRefresh only selects which adapter
        // method receives it.
        if (adapter!=null){
            if (isRefresh) {
                adapter.refreshLastItem(dataList);
            }else {
                adapter.setDataList(dataList);
            }
        }
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshLayout) {
        }
    };
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(final RefreshLayout refreshLayout) {
        }
    };
    private View.OnClickListener backClickListener=new View.OnClickListener() {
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
    public void onPause() {
        super.onPause();
        // Analytics page name for this screen, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("workshopRoamingView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("workshopRoamingView");
        MobclickAgent.onResume(this);
    }
}
