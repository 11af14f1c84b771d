/*
 * Shows the 工装全包 options from the configuration endpoint in a ListView through FitmentAdapter.
 * initData starts the request and then builds the adapter on the fitmentTypes list. The response
 * refills that list and hands it to the adapter through setItems. Every item tap only shows a 敬请期待
 * toast.
 */
package com.garmevan.hsluser.fragment;

import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FitmentAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工装全包
 */
public class OfficeFitmentFragment extends BaseFragment {

    private ListView listView;

    private List fitmentTypes = new ArrayList();
    private FitmentAdapter adapter;

    //加载工装全包数据
    private void loadConfiguration() {
        String url = "https://api.service.example/intentionOrders/getConfiguration/2";
        HttpHelper.get(url, true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=--=获取工装全包数据-=-=-", s);
                HomeImageBean fitmentTypeBean = GsonUtil.fromJson(s, HomeImageBean.class);
                if (fitmentTypeBean != null) {
                    int code = fitmentTypeBean.getCode();
                    String message = fitmentTypeBean.getMessage();
                    // On code 0 the list is cleared first, so null data leaves an empty list.
                    // Other codes keep the old items and show the server message.
                    if (code == 0) {
                        List<HomeImageBean.ItemImage> datas = fitmentTypeBean.getData();
                        fitmentTypes.clear();
                        if (datas != null) {
                            fitmentTypes.addAll(datas);
                        }
                        refreshAdapter();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    //刷新列表
    private void refreshAdapter() {
        // Skipped while the adapter is null. The adapter is created from the same fitmentTypes
        // list in initData.
        if (null != adapter) {
            adapter.setItems(fitmentTypes);
        }
    }

    @Override
    protected void initViews() {
        listView = findViewInRoot(R.id.id_office_listview);
    }

    @Override
    protected void initData() {
        // The request starts before the adapter is created, which is why refreshAdapter checks for
        // null.
        loadConfiguration();
        adapter = new FitmentAdapter(activity, fitmentTypes);
        adapter.setFitmentClickListener(new FitmentAdapter.OnFitmentClickListener() {
            @Override
            public void onItemClick(int position) {
                showToast("敬请期待!");
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_office_fitment;
    }
}
