/*
 * Shows a material list for one work item. initData reads three integer ids from the launching
 * intent, binds an adapter to the shared materialList and starts loadMaterials, which sends those
 * ids as a GET request. On a zero result code the list is refilled in place, and
 * updateMaterialView switches between the data layout and an empty placeholder and refreshes the
 * adapter. Any other code shows the server message and leaves the list and layouts as they were. A
 * network failure only shows a toast.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MaterialListAdapter2;
import com.garmevan.hsluser.bean.MaterialBean;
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

public class WorkerMaterialActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView titleView;
    private RelativeLayout layoutBack;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout layoutData;
    private TextView nameView,numView;
    private LinearLayout layoutNoData;
    private ImageView ivNoData;
    private TextView tvNoData,tvWarning;

    private int processWorkId;
    private int sort;
    private int careerId;

    /**
     * Created here and handed to the adapter in initData. It is only cleared and refilled, never
     * reassigned, so the adapter keeps holding this same list object.
     */
    private List<MaterialBean.MaterialMessage.MaterialListVosBean> materialList = new ArrayList<>();
    private MaterialListAdapter2 adapter;


    /**
     * initData uses -1 as the default for all three values, so a missing intent extra is sent here
     * as -1.
     */
    private void loadMaterials() {
        Map<String,Object> params = new HashMap<>();
        params.put("projectProcessWorkId",processWorkId);
        params.put("sort",sort);
        params.put("careerId",careerId);
        HttpHelper.get("https://app.service.example/materialList", true, params, new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取材料清单-=-",json);
                MaterialBean bean = GsonUtil.fromJson(json, MaterialBean.class);
                int errCode = bean.getCode();
                String message = bean.getMessage();
                if (errCode == 0) {
                    // Clearing before adding replaces the old rows instead of appending to them.
                    // The clear still happens when data or its list is null; the list is then left
                    // empty and updateMaterialView shows the placeholder.
                    materialList.clear();
                    MaterialBean.MaterialMessage messageBean = bean.getData();
                    if (messageBean != null) {
                        List<MaterialBean.MaterialMessage.MaterialListVosBean> list = messageBean.getMaterialListVos();
                        if (list != null) {
                            materialList.addAll(list);
                        }
                    }
                    updateMaterialView();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * A list with at least one entry shows the data layout. An empty list hides it and fills in
     * the placeholder image and texts. The null check on adapter covers a call made before
     * initData has created it.
     */
    private void updateMaterialView() {
        if (materialList != null && materialList.size() != 0) {
            layoutData.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        } else {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
            ivNoData.setImageResource(R.drawable.ic_no_material);
            tvNoData.setText("暂无材料");
            tvWarning.setText("请耐心等待~");
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the back layout's id finishes the activity; any other view id is ignored.
            if (id == R.id.id_layout_back) {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_worker_material;
    }

    @Override
    protected void initViews() {
        ivBack = findView(R.id.id_back_icon);
        titleView = findView(R.id.id_title_text);
        layoutBack = findView(R.id.id_layout_back);

        refreshLayout = findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_recycler_view);
        layoutData = findView(R.id.id_layout_data);
        nameView = findView(R.id.id_name);
        numView = findView(R.id.id_num);
        layoutNoData = findView(R.id.id_layout_nodata);
        ivNoData = findView(R.id.id_no_data_iv);
        tvNoData = findView(R.id.id_no_data_title_text10);
        tvWarning = findView(R.id.id_waring_tv);

        ViewUtils.setBold(nameView,numView);

        // The vertical layout manager is set here so the recycler view can lay out rows once
        // initData attaches the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ivBack.setImageResource(R.drawable.ic_back);
        titleView.setText("材料清单");
    }

    @Override
    protected void initData() {
        processWorkId = getIntent().getIntExtra("projectProcessWorkId",-1);
        sort = getIntent().getIntExtra("sort",-1);
        careerId = getIntent().getIntExtra("careerId",-1);

        // This relies on recyclerView having already been found in initViews. The load starts only
        // after the adapter is attached, so the first result can be shown through
        // notifyDataSetChanged.
        adapter = new MaterialListAdapter2(activity,materialList);
        recyclerView.setAdapter(adapter);
        loadMaterials();
    }

    @Override
    protected void initListeners() {
        layoutBack.setOnClickListener(backClickListener);
    }

}
