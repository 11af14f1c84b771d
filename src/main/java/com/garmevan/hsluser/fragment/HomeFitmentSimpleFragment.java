/*
 * Lets the user pick a region and shows, in two grids, the trades and materials offered for that
 * region. initData starts loadPositions and creates both grid adapters; the response fills
 * simpleItems and calls applySelection(0) to show the first region. Tapping the location row opens
 * a popup over simpleItems, and choosing an entry calls applySelection for that index.
 * applySelection rebuilds the two name lists and pushes them to the adapters. The confirm button
 * only shows a toast.
 */
package com.garmevan.hsluser.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.IndustryGridAdapter;
import com.garmevan.hsluser.adapter.MaterialGridAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.callback2.ResultCallback;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFitmentSimpleFragment extends BaseFragment {


    private LinearLayout locationLayout;

    private TextView locationText;

    private GridView workerGrid;
    //    引入自定义Adapter
    private IndustryGridAdapter workerAdapter;
    private GridView materialGrid;
    private MaterialGridAdapter materialAdapter;

    private Button confirmButton;

    /**
     * Region entries from the server, kept in popup order, so a popup position indexes straight
     * into this list.
     */
    private List<HomeSimpleBean.ItemSimple> simpleItems = new ArrayList<>();
    /**
     * Replaced with a new list on every applySelection, so the adapters receive new data only
     * through setItems, not through the list they were built with.
     */
    private List<String> industryNames = new ArrayList<>();
    private List<String> materialNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_simple_fitment;
    }

    @Override
    protected void initViews() {
        locationLayout = (LinearLayout) findViewInRoot(R.id.id_layout_location);
        locationText = (TextView) findViewInRoot(R.id.id_location_tv);
        workerGrid = (GridView) findViewInRoot(R.id.id_woker_gridview);
        materialGrid = (GridView) findViewInRoot(R.id.id_metrial_gridview);
        confirmButton = (Button) findViewInRoot(R.id.id_conifrm_btn);

    }

    @Override
    protected void initData() {

        // The request starts before the adapters exist. The null checks in applySelection cover a
        // response handled before the adapters are assigned, and because applySelection replaces
        // industryNames and materialNames, adapters built afterward start from the selected
        // region's lists.
        loadPositions();
        workerAdapter = new IndustryGridAdapter(activity, industryNames);
        workerAdapter.setOnCheckListener(new ResultCallback() {
            @Override
            public void onResult(boolean result, String val) {

            }
        });
        workerGrid.setAdapter(workerAdapter);

        materialAdapter = new MaterialGridAdapter(activity, materialNames);
        materialAdapter.setOnCheckListener(new ResultCallback() {
            @Override
            public void onResult(boolean result, String val) {

            }
        });

        materialGrid.setAdapter(materialAdapter);
    }


    @Override
    protected void bindListeners() {
        locationLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * 弹出地区选择列表
     */
    private void showPositionPopup() {

        // The popup is anchored to locationLayout and lists simpleItems. Its click handler closes
        // every popup before applying the choice, and the clicked position indexes simpleItems
        // directly.
        PopupManager.showSelectListPopup(activity, locationLayout, simpleItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupManager.dismissAll();
                HomeSimpleBean.ItemSimple item = simpleItems.get(position);
                String name = item.getName();
                locationText.setText(name);
                applySelection(position);
            }
        });


    }

    /**
     * 请求服务端获得家装简装数据
     */
    private void loadPositions() {
        String url = "https://app.homefit.example/intentionOrders/getPosition";
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        // type is sent as "0". A null bean is ignored silently, code 0 replaces simpleItems and
        // selects index 0, and any other code shows the server message.
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                LogUtil.logInfo("-=-获取家装简装数据=-=-", jsonResult);
                HomeSimpleBean homeSimpleBean = GsonUtil.fromJson(jsonResult, HomeSimpleBean.class);
                if (homeSimpleBean != null) {
                    int code = homeSimpleBean.getCode();
                    String msg = homeSimpleBean.getMessage();
                    if (code == 0) {
                        List<HomeSimpleBean.ItemSimple> itemSimple = homeSimpleBean.getData();
                        simpleItems.clear();
                        if (itemSimple != null) {
                            simpleItems.addAll(itemSimple);
                        }
                        applySelection(0);
                    } else {
                        showToast(msg);
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });


    }


    /**
     * index must be within simpleItems when that list is not empty. For a non-empty list, the
     * item's industries and materials strings go through DataSource.splitCsv into new lists, and
     * its name goes to locationText. For an empty list the current lists are pushed unchanged, so
     * the grids keep what they showed.
     */
    private void applySelection(int index) {

        if (simpleItems != null && simpleItems.size() > 0) {
            HomeSimpleBean.ItemSimple itemSimple = simpleItems.get(index);
            String locationName = itemSimple.getName();
            String workersName = itemSimple.getIndustrys();
            String materialsName = itemSimple.getMaterials();
            industryNames = DataSource.splitCsv(workersName);
            materialNames = DataSource.splitCsv(materialsName);
            locationText.setText(locationName);
        }
        if (workerAdapter != null) {
            workerAdapter.setItems(industryNames);
        }
        if (materialAdapter != null) {
            materialAdapter.setItems(materialNames);
        }

    }

    /**
     * Dispatches on the view id; ids without a case are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_layout_location:
                    showPositionPopup();
                    break;
                case R.id.id_conifrm_btn:
                    showToast("敬请期待!");
                    break;
            }
        }
    };

}
