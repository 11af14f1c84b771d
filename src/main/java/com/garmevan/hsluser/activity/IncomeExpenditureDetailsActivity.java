/*
 * Displays one wallet transaction passed in as the serializable "detail" extra. The labels are
 * first built from the entry's description and refund flag. A cash-out status of 0 or 1 then
 * replaces all four status labels, and the order number and millisecond timestamp are formatted
 * last.
 */
package com.garmevan.hsluser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.WalletDetailBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.LogUtil;

public class IncomeExpenditureDetailsActivity extends BaseActivity {

    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;
    private TextView typeDetailTv;
    private TextView amountTv;
    private TextView contentTypeTv;
    private TextView orderNoTv;
    private TextView typeTv;
    private TextView remarkTv;
    private TextView addTimeTv;

    private int type;
    private int contentType;
    private String content;
    private String amount;
    private long orderNo;
    private long addTime;
    private String cashOutStatus;
    private WalletDetailBean.WalletDetailMessage.Rows detail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_expenditure_details;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back);
        titleTv = (TextView) findView(R.id.id_title);
        typeDetailTv = (TextView) findView(R.id.id_type_detail);
        amountTv = (TextView) findView(R.id.id_amount_tv);
        contentTypeTv = (TextView) findView(R.id.id_contentType_tv);
        orderNoTv = (TextView) findView(R.id.id_orderNo_tv);
        typeTv = (TextView) findView(R.id.id_type_tv);
        remarkTv = (TextView) findView(R.id.id_remark_tv);
        addTimeTv = (TextView) findView(R.id.id_add_time);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("明细详情");
    }

    @Override
    protected void initData() {
        // Its fields are read immediately, so callers must always supply this extra.
        detail = (WalletDetailBean.WalletDetailMessage.Rows) getIntent().getSerializableExtra("detail");

        type = detail.getType(); // 类型
        contentType = detail.getContentType(); // 1 为退款
        content = detail.getContent(); // 描述
        amount = detail.getAmount(); // 交易金额
        orderNo = detail.getOrderNo(); // 订单
        addTime = detail.getAddTime(); // 交易时间
        cashOutStatus = detail.getCashOutStatus(); // 提现状态

        typeDetailTv.setText(content + "（元）");
        remarkTv.setText(content);
        // contentType 1 is shown as a refund; every other value is shown as a payment.
        contentTypeTv.setText((contentType == 1 ? "退款成功" : "付款成功"));
        typeTv.setText(content);
        amountTv.setText(amount);

        // A non-empty status must be an integer string for parseInt. Values 0 and 1 override the
        // labels built from the description; any other value keeps them.
        if (!TextUtils.isEmpty(cashOutStatus)) {
            LogUtil.logInfo("--cashOutStatus--", cashOutStatus);
            switch (Integer.parseInt(cashOutStatus)) {
                case 0:
                    typeDetailTv.setText("提现中（元）");
                    contentTypeTv.setText("提现中");
                    typeTv.setText("提现中");
                    remarkTv.setText("提现中");
                    break;
                case 1:
                    typeDetailTv.setText("提现完成（元）");
                    contentTypeTv.setText("提现完成");
                    typeTv.setText("提现完成");
                    remarkTv.setText("提现完成");
                    break;
                default:
                    break;
            }
        }

        // String.valueOf prints the long as plain digits, with no grouping.
        orderNoTv.setText(String.valueOf(orderNo));

        // addTime is read as epoch milliseconds and shown to the second, in year-month-day order.
        String addTimeStr = DateFormatUtil.formatMillis(addTime, "yyyy-MM-dd HH:mm:ss");
        addTimeTv.setText(addTimeStr);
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
