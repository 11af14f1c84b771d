/*
 * Shows a list of whole-home fitment options fetched from the server and opens the order form when
 * a row is tapped. initData creates the adapter over the items list, sets its click handler and
 * then calls loadConfiguration. The success callback of that request replaces items and pushes
 * them into the adapter.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FitmentTypeAdapter;
import com.garmevan.hsluser.activity.SignOrderMessageActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFitmentFragment extends BaseFragment {


    private ListView listView;
    private FitmentTypeAdapter adapter;
    /**
     * The same list instance is handed to the adapter and refilled in place; it is never replaced.
     */
    private List<HomeImageBean.ItemImage> items = new ArrayList<>();

    /**
     * 请求服务端获得家装全包数据
     */
    private void loadConfiguration() {
        String url = "https://app.homefit.example/intentionOrders/getConfiguration/0";
        Map<String, String> params = new HashMap<>();
        // A response that does not parse gives a null bean and is dropped without a message. Code
        // 0 replaces the list, and a null data list leaves it empty; any other code shows the
        // server message as a toast.
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                LogUtil.logInfo("===-获取家装全包信息=-=-", jsonResult);
                HomeImageBean fitmentTypeBean = GsonUtil.fromJson(jsonResult, HomeImageBean.class);
                if (fitmentTypeBean != null) {
                    int code = fitmentTypeBean.getCode();
                    String msg = fitmentTypeBean.getMessage();
                    if (code == 0) {
                        List<HomeImageBean.ItemImage> itemFitmentType = fitmentTypeBean.getData();
                        items.clear();
                        if (itemFitmentType != null) {
                            items.addAll(itemFitmentType);
                        }
                        refreshAdapter();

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
     * Does nothing until initData has created the adapter.
     */
    private void refreshAdapter() {
//       更新界面数据
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_fitment;
    }

    @Override
    protected void initData() {
        adapter = new FitmentTypeAdapter(activity, items);
        // fitmentType is always 0. isHasDesigner is 0 for the first row and 1 for every other row,
        // so position 2 sends isHasDesigner 1.
        adapter.setOnFitmentClickListener(new FitmentTypeAdapter.OnFitmentClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, SignOrderMessageActivity.class);
                intent.putExtra("fitmentType", 0);
                if (position == 0) {
                    intent.putExtra("isHasDesigner", 0);
                } else {
                    intent.putExtra("isHasDesigner", 1);
                }
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        // 请求数据
        loadConfiguration();
    }


    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewInRoot(R.id.id_home_fitment_listview);
    }
}
