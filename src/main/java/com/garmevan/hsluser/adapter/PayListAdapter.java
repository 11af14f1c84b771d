/*
 * Binds payment records to RecyclerView rows inflated from item_pay_list, filling in the title,
 * content, price, an optional time and a status label. The flag showTopDivider decides both the
 * first row's top divider and whether that row gets the top-style background. With the flag on,
 * the list starts with a divider; with it off, the first row carries its own top background. Each
 * record is read from dataList at the position passed to onBind.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.PayListBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class PayListAdapter extends HeaderFooterAdapter {

    private boolean showTopDivider = true;

    public PayListAdapter(Activity activity, List dataList) {
        super(activity, dataList);

    }

    /**
     * Only stores the flag and does not refresh anything, so rows bound before the change keep
     * their look until they are bound again.
     */
    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object headerFooterData) {
        PayViewHolder viewHolder = (PayViewHolder) holder;
        PayListBean.PayMessage.PayInfoResListBean payBean = (PayListBean.PayMessage.PayInfoResListBean) dataList.get(position);
        String payTitle = payBean.getTitle();
        int payStatus = payBean.getStatus();
        String price = payBean.getPrice();
        String productName = payBean.getPayContent();
        long timeStamp = payBean.getPayTime();

        // 支付项目名
        viewHolder.titleText.setText(payTitle);
        // 支付内容
        viewHolder.payForText.setText(productName);
        // 金额
        viewHolder.moneyText.setText("￥" + price);
        ViewUtils.setBold(new TextView[]{viewHolder.moneyText});

        // 设置支付时间
        if (timeStamp == 0) {
            // A time of 0 is treated as absent and hides the time view. Any other value is
            // formatted with the yyyy-MM-dd HH:mm:ss pattern and shown.
            viewHolder.timeText.setVisibility(View.GONE);
        } else {
            String formattedTime = DateFormatUtil.formatMillis(timeStamp, "yyyy-MM-dd HH:mm:ss");
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(formattedTime);
        }
        // 第一条是否显示顶部分隔线
        if (position == 0 && showTopDivider) {
            // The divider shows only on row 0 while showTopDivider is true. Every other case hides
            // it, which also resets recycled rows that showed it before.
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }

        // 设置背景
        // 当showTopDivider为false时，item背景分两种情况
        if (dataList.size() == 1) { // 数据集合只有一个数据
            // In both branches, the top background goes only to row 0 and only when showTopDivider
            // is false; every other row gets the center background. With a single item the
            // position is 0, so only the flag decides.
            if (!showTopDivider) { // 是第一条且不显示顶部分割线
                viewHolder.parentLayout.setBackgroundResource(R.drawable.bg_pay_list_top);
            } else {
                viewHolder.parentLayout.setBackgroundResource(R.drawable.bg_pay_list_center);
            }
        } else {
            if (position == 0 && !showTopDivider) { // 是第一条且不显示顶部分割线
                viewHolder.parentLayout.setBackgroundResource(R.drawable.bg_pay_list_top);
            } else {
                viewHolder.parentLayout.setBackgroundResource(R.drawable.bg_pay_list_center);
            }
        }

        // 支付状态
        if (payStatus == -1) {
            // Status code -1 shows not started and code 1 shows paid, both in color_5D5D5D. Code 0
            // shows awaiting payment in color_1ACE9B. Any other code empties the label.
            viewHolder.statusText.setText("未开始");
            viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_5D5D5D));
        } else if (payStatus == 0) {
            viewHolder.statusText.setText("待支付");
            viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_1ACE9B));
        } else if (payStatus == 1) {
            viewHolder.statusText.setText("已支付");
            viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_5D5D5D));
        } else {
            viewHolder.statusText.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the row keeps the layout params
        // from its XML and RecyclerView adds it itself.
        View payItem = LayoutInflater.from(mContext).inflate(R.layout.item_pay_list, parent, false);
        return new PayViewHolder(payItem);
    }

    /**
     * Looks up each row view once, when the holder is created, so onBind only has to set values.
     */
    class PayViewHolder extends ClickViewHolder {
        private final LinearLayout parentLayout;
        private final View topDivider;
        private final TextView titleText;
        private final TextView payForText;
        private final TextView timeText;
        private final TextView moneyText;
        private final TextView statusText;

        public PayViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.id_parent_layout);
            topDivider = itemView.findViewById(R.id.id_top_divider);
            titleText = (TextView) itemView.findViewById(R.id.id_pay_title);
            payForText = (TextView) itemView.findViewById(R.id.id_pay_for);
            timeText = (TextView) itemView.findViewById(R.id.id_pay_time);
            moneyText = (TextView) itemView.findViewById(R.id.id_pay_money);
            statusText = (TextView) itemView.findViewById(R.id.id_pay_status);
        }
    }
}
