/*
 * Loads and shows the materials for one order, keyed by the intentionOrderId and linkId read from
 * the fragment arguments. loadMaterials() runs on start and on pull-to-refresh. Its callback
 * refills the materials list from the first entry of the response data, and updateMaterialView()
 * then switches between the list and an empty state. Load-more is turned off, so there is no
 * paging.
 */
package com.garmevan.hsluser.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MaterialListAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.AllMaterialBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseFragment {

    private LinearLayout dataLayout, noDataLayout;
    private TextView nameText, numText;
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView noDataImage;
    private TextView noDataTitle, noDataHint;

    /**
     * Filled in place by loadMaterials and shown by the adapter. It is cleared on every response
     * with code 0.
     */
    private List<AllMaterialBean.MaterialMessage.MaterialListVoListBean> materials = new ArrayList<>();
    private MaterialListAdapter materialAdapter;
    /**
     * Both ids are read from the arguments in initData and must be set before loadMaterials builds
     * its request.
     */
    private int linkId;
    private int intentionOrderId;

    @Override
    protected void initViews() {
        dataLayout = (LinearLayout) findViewInRoot(R.id.id_layout_data);
        nameText = (TextView) findViewInRoot(R.id.id_name);
        numText = (TextView) findViewInRoot(R.id.id_num);
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_material_recyclerview);
        noDataLayout = (LinearLayout) findViewInRoot(R.id.id_layout_no_data);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataTitle = (TextView) findViewInRoot(R.id.id_no_data_tv);
        noDataHint = (TextView) findViewInRoot(R.id.id_waring_tv);
        // Only pull-to-refresh is used, because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        ViewUtils.setBold(new TextView[]{nameText, numText});
    }

    @Override
    protected void initData() {
        // The fragment must be created with arguments, since a null bundle throws here. A missing
        // key reads as 0 through Bundle.getInt.
        Bundle bundle = getArguments();
        linkId = bundle.getInt("linkId");
        intentionOrderId = bundle.getInt("intentionOrderId");
        materialAdapter = new MaterialListAdapter(activity, materials);
        recyclerView.setAdapter(materialAdapter);
        loadMaterials();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    // 下拉刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshLayout) {
            loadMaterials();
        }
    };

    private void loadMaterials() {
        // intentionOrderId goes in the path and linkId in the query string.
        String url = "https://app.shop.example/materialList/" + intentionOrderId;
        Map<String, Object> params = new HashMap<>();
        params.put("linkId", linkId);
        HttpHelper.get(url, true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                // On failure the list and the view stay as they were, and only the loading state
                // ends.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-=获取材料=-=-", data);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                AllMaterialBean allMaterialBean = GsonUtil.fromJson(data, AllMaterialBean.class);
                int code = allMaterialBean.getCode();
                String message = allMaterialBean.getMessage();
                if (code == 0) {
                    List<AllMaterialBean.MaterialMessage> messages = allMaterialBean.getData();
                    // Cleared first so that empty or missing data leads to the no-data view. Only
                    // the first MaterialMessage is used, so data with two entries shows just the
                    // first entry's materials.
                    materials.clear();
                    if (messages != null && messages.size() > 0) {
                        AllMaterialBean.MaterialMessage materialMessage = messages.get(0);
                        if (materialMessage != null) {
                            List<AllMaterialBean.MaterialMessage.MaterialListVoListBean> materialListVoList =
                                    materialMessage.getMaterialListVoList();
                            if (materialListVoList != null) {
                                materials.addAll(materialListVoList);
                            }
                        }
                    }
                    updateMaterialView();
                } else {
                    // A non-zero code keeps the previous list on screen and shows the server
                    // message.
                    showToast(message);
                }
            }

        });
    }

    private void updateMaterialView() {
        // The empty state's image and texts are set each time the list turns out empty, not once
        // in initViews.
        if (materials != null && materials.size() != 0) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(R.drawable.ic_no_material);
            noDataTitle.setText("暂无材料");
            noDataHint.setText("请耐心等待~");
        }
        if (materialAdapter != null) {
            // The list was changed in place, so the adapter is told to redraw every row.
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_material_fragment;
    }

}
