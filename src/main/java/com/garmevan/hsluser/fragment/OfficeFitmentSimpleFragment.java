/*
 * Shows a picker of office positions and two grids of worker and material names that depend on the
 * chosen position. initData asks the server for positions with type "1" and, on success, rebuilds
 * locationItems and shows the first entry through updateDetails(0). Tapping the location row opens
 * a popup over the same list; picking an entry sets the label and calls updateDetails with that
 * index. updateDetails reads the entry's industry and material strings, splits each with
 * DataSource.splitCsv and hands the resulting lists to the two adapters. The confirm button only
 * shows a toast.
 */
package com.garmevan.hsluser.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.IndustryGridAdapter2;
import com.garmevan.hsluser.adapter.MaterialGridAdapter2;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.callback2.ResultCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeFitmentSimpleFragment extends BaseFragment {

    private LinearLayout locationLayout;
    private TextView locationText;
    private GridView workerGridView;
    private GridView materialGridView;
    private IndustryGridAdapter2 workerAdapter;
    private MaterialGridAdapter2 materialAdapter;
    private Button confirmButton;
    /**
     * Positions returned by the server; an index into this list selects which worker and material
     * names the grids show.
     */
    private List<HomeSimpleBean.ItemSimple> locationItems = new ArrayList<>();
    /**
     * updateDetails replaces this list with a new object rather than changing it in place, so the
     * adapters are given each new list through setItems.
     */
    private List<String> workerNames = new ArrayList<>();
    private List<String> materialNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_office_simple_fitment;
    }

    @Override
    protected void initViews() {
        locationLayout = (LinearLayout) findViewInRoot(R.id.id_layout_location);
        locationText = (TextView) findViewInRoot(R.id.id_location_tv);
        workerGridView = (GridView) findViewInRoot(R.id.id_woker_gridview);
        materialGridView = (GridView) findViewInRoot(R.id.id_metrial_gridview);
        confirmButton = (Button) findViewInRoot(R.id.id_conifrm_btn);
    }

    @Override
    protected void initData() {
        // The request is asynchronous and starts before the adapters below exist, which is why
        // updateDetails checks both adapters for null.
        loadPositions();
        workerAdapter = new IndustryGridAdapter2(activity, workerNames);
        workerAdapter.setCheckListener(new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String json) {

            }
        });
        workerGridView.setAdapter(workerAdapter);
        materialAdapter = new MaterialGridAdapter2(activity, materialNames);
        materialAdapter.setCheckListener(new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String json) {

            }
        });
        materialGridView.setAdapter(materialAdapter);
    }

    @Override
    protected void bindListeners() {
        locationLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_location:
                    showPositionPopup();
                    break;
                case R.id.id_conifrm_btn:
                    showToast("敬请期待!");
                    break;
                default:
                    break;
            }
        }
    };

    private void showPositionPopup() {
        // The popup shows locationItems itself, so a tapped position indexes directly into it.
        PopupManager.showSelectListPopup(activity, locationLayout, locationItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupManager.dismissAll();
                String name = locationItems.get(position).getName();
                locationText.setText(name);
                updateDetails(position);
            }
        });
    }

    /**
     * On code 0 the list is rebuilt, left empty when data is null, and the first entry is shown.
     * Any other code shows the server message, and a response that parses to null is ignored.
     */
    private void loadPositions() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        HttpHelper.get("https://app.homedecor.example/intentionOrders/getPosition", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-获取公装简装数据=-=-",json);
                HomeSimpleBean bean = GsonUtil.fromJson(json, HomeSimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        List<HomeSimpleBean.ItemSimple> positionModelList = bean.getData();
                        locationItems.clear();
                        if (positionModelList != null) {
                            locationItems.addAll(positionModelList);
                        }
                        // Index 0 is fine even for an empty list, because updateDetails checks the
                        // size before reading an entry.
                        updateDetails(0);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * position must be a valid index whenever the list is non-empty. With an empty list the name
     * lists keep their previous values and are passed to the adapters again unchanged.
     */
    private void updateDetails(int position) {
        if (locationItems != null && locationItems.size() > 0) {
            HomeSimpleBean.ItemSimple itemSimple = locationItems.get(position);
            String name = itemSimple.getName();
            String industrys = itemSimple.getIndustrys();
            String materials = itemSimple.getMaterials();
            workerNames = DataSource.splitCsv(industrys);
            materialNames = DataSource.splitCsv(materials);
            locationText.setText(name);
        }
        if (workerAdapter!=null) {
            workerAdapter.setItems(workerNames);
        }
        if (materialAdapter!=null) {
            materialAdapter.setItems(materialNames);
        }
    }
}
