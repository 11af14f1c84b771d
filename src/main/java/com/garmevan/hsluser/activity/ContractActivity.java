/*
 * Builds one text block from the intent extras and waits for the user to accept. Accepting does
 * two things before finishing: it posts a String event on the default EventBus and sets RESULT_OK,
 * so a caller can react through either path. The back button finishes without setting a result.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 签约协议: shows the order's terms from the extras (address, area, houseType, money, paymethod).
 * Accepting posts "createSign" and returns RESULT_OK; leaving any other way returns
 * RESULT_CANCELED, so no order is placed.
 */
public class ContractActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private TextView contentTv;
    private TextView agreeTv;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_agree_tv:
                    // A plain String event: EventBus delivers it to every subscriber of String
                    // events, which must compare its value to "createSign".
                    EventBus.getDefault().post("createSign");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        contentTv = findView(R.id.id_contract_tv);
        agreeTv = findView(R.id.id_agree_tv);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("签约协议");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // money is optional, and an empty or absent value drops the budget line. area is printed
        // as given with ㎡ appended (e.g. "120" becomes 120㎡), and a missing houseType reads as 0.
        String money = intent.getStringExtra("money");
        // paymethod 0 pays by stage, 1 pays in one sum.
        contentTv.setText("装修地址：" + intent.getStringExtra("address")
                + "\n房屋面积：" + intent.getStringExtra("area") + "㎡"
                + "\n房屋类型：" + ViewUtils.getHouseTypeName(intent.getIntExtra("houseType", 0))
                + (TextUtils.isEmpty(money) ? "" : "\n装修预算：" + money)
                + "\n支付方式：" + (intent.getIntExtra("paymethod", 0) == 0 ? "分阶段支付" : "一次性支付")
                + "\n\n确认签约即表示您同意按以上信息下单，并遵守平台服务协议。");
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        agreeTv.setOnClickListener(clickListener);
    }
}
