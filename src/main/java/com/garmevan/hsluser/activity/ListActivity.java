/*
 * Shows the grouped checklist for one flow. The launching Intent supplies a title and flowId, and
 * the list is fetched by that id from the detailed list endpoint. The reply is parsed twice: first
 * as SimpleBean to read the code, then, on code 0, as ListBean. That bean is handed to
 * ExpandableDetailAdapter together with flowId, and every group is then expanded.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ExpandableDetailAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.ListBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;

/**
 * 描述：清单列表
 */
public class ListActivity extends BaseActivity {
    private RelativeLayout backButton;
    private ImageView backIcon;
    private TextView titleView;

    private TextView titleText;
    private ExpandableListView expandableList;

    private ListBean listBean;
    private int flowId;
    private ExpandableDetailAdapter listAdapter;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_back_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews() {
        backButton = (RelativeLayout) findView(R.id.id_back_btn);
        backIcon = (ImageView) findView(R.id.id_back_iv);
        titleView = (TextView) findView(R.id.id_toolbar_tv);
        titleText = (TextView) findView(R.id.id_title_tv);
        expandableList = (ExpandableListView) findView(R.id.id_list_expandable);
        titleView.setText("清单");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        // If the Intent has no flowId, -1 is used and goes into the request path unchanged.
        flowId = getIntent().getIntExtra("flowId", -1);
        titleText.setText(title);
        loadList();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * 获取清单列表
     */
    private void loadList() {
        // The flow id is the last path segment, and no query parameters are sent.
        HttpHelper.get("https://service.example/detailedList/" + flowId, true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=-清单列表=-=-", result);
                SimpleBean base = GsonUtil.fromJson(result, SimpleBean.class);
                int code = base.getCode();
                String msg = base.getMessage();
                // Only code 0 replies are parsed into the full ListBean; any other code only shows
                // the server message.
                if (code == 0) {
                    listBean = GsonUtil.fromJson(result, ListBean.class);
                    bindAdapter();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 为ExpandableListView绑定适配器
     */
    private void bindAdapter() {
        // A reply that fails to parse as ListBean leaves the list without an adapter.
        if (listBean == null) {
            return;
        }
        // Each successful load builds a new adapter, replacing any earlier one.
        listAdapter = new ExpandableDetailAdapter(listBean, activity, flowId);
        expandableList.setAdapter(listAdapter);
        // Groups are expanded only after setAdapter, since the group count comes from the adapter.
        expandAllGroups();
    }

    /**
     * 展开所有组
     */
    public void expandAllGroups() {
        if (listAdapter != null) {
            // Every group from 0 to getGroupCount() - 1 is expanded, so the whole checklist is
            // open on first display.
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
        }
    }
}
