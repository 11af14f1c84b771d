/*
 * Shows one shipment without any network call. It displays an optional product image and a text
 * block with the carrier type, name, tracking number and phone. The timeline is parsed with Gson
 * from the expressStatus JSON and handed to DeliverAdapter, which gets null when that extra is
 * empty or missing.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.DeliverAdapter;
import com.garmevan.hsluser.bean.DeliverBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

/**
 * 物流详情: everything comes in the extras. expressStatus holds the order's tracking as a JSON
 * array of {status, time}, newest first, shown as the timeline.
 */
public class DeliverDetailActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private ImageView goodIv;
    private TextView expressTv;
    private ListView deliverListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_detail;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        goodIv = findView(R.id.id_good_iv);
        expressTv = findView(R.id.id_express_tv);
        deliverListView = findView(R.id.id_deliver_listview);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("物流详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String goodImageUrl = intent.getStringExtra("goodImageUrl");
        // An empty or missing url skips loading, so goodIv keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(goodImageUrl)) {
            GlideUtil.display(activity, goodImageUrl, goodIv);
        }
        // A missing extra appears as the text "null", because string concatenation prints null
        // that way.
        expressTv.setText(intent.getStringExtra("expressType") + "：" + intent.getStringExtra("expressName")
                + "\n运单编号：" + intent.getStringExtra("expressNumber")
                + "\n联系电话：" + intent.getStringExtra("expressTel"));
        String expressStatus = intent.getStringExtra("expressStatus");
        List<DeliverBean.DeliverMessage.DeliverDetail> details = null;
        if (!TextUtils.isEmpty(expressStatus)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // DeliverDetail objects instead of maps.
            details = new Gson().fromJson(expressStatus,
                    new TypeToken<List<DeliverBean.DeliverMessage.DeliverDetail>>() {}.getType());
        }
        deliverListView.setAdapter(new DeliverAdapter(activity, details));
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
