/*
 * Renders a list of invite tasks. Each row shows the current avatar, order number, a label derived
 * from the status code, total amount, start and end times and address. Times are epoch
 * milliseconds formatted by DateFormatUtil with the pattern yyyy-MM-dd HH:mm:ss. setTasks replaces
 * the list and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteTaskBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class InviteTaskAdapter extends BaseListAdapter {

    public InviteTaskAdapter(Activity context, List tasks) {
        super(context, tasks);
    }

    /**
     * Swaps in the given list as a whole, with no copy or merge.
     */
    public void setTasks(List tasks) {
        this.dataList = tasks;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_invite_task_listview, null, false);
        }
        InviteTaskViewHolder holder = InviteTaskViewHolder.from(convertView);
        InviteTaskBean.InviteTaskMessage.InviteTask task = (InviteTaskBean.InviteTaskMessage.InviteTask) dataList.get(position);
        String currentAvatarImageUrl = task.getCurrentAvatarImageUrl();
        String orderCode = task.getOrderNo();
        int orderStatus = task.getStatus();
        String totalMoney = task.getTotalAmount();
        long startTimeMil = task.getAddTime();
        // A boxed Long, because the end time may be absent; null shows the placeholder 暂无 instead
        // of a formatted time.
        Long endTimeMil = task.getOverTime();
        String address = task.getAddress();
        String startTime = DateFormatUtil.formatMillis(startTimeMil, "yyyy-MM-dd HH:mm:ss");
        String endTime = endTimeMil == null ? "暂无" : DateFormatUtil.formatMillis(endTimeMil, "yyyy-MM-dd HH:mm:ss");
        // A null or empty avatar URL falls back to ic_header, replacing any image left on a
        // recycled row.
        if (!TextUtils.isEmpty(currentAvatarImageUrl)) {
            GlideUtil.display(activity, currentAvatarImageUrl, holder.signImage);
        } else {
            holder.signImage.setImageResource(R.drawable.ic_header);
        }
        // unknown statuses clear the worker type text
        String statusText = null;
        // Statuses 0, 1 and 13 share one label, 2, 4, 6, 8 and 10 each get their own, and 100 gets
        // 已完成. Example: status 6 shows 泥瓦, while status 3 matches no case and leaves statusText
        // null.
        switch (orderStatus) {
            case 0:
            case 1:
                statusText = "设计师";
                break;
            case 2:
                statusText = "拆改";
                break;
            case 4:
                statusText = "水电";
                break;
            case 6:
                statusText = "泥瓦";
                break;
            case 8:
                statusText = "木工";
                break;
            case 10:
                statusText = "油漆";
                break;
            case 13:
                statusText = "设计师";
                break;
            case 100:
                statusText = "已完成";
            default:
                break;
        }
        // The empty-string branch clears text a recycled row may still show from an earlier task.
        if (statusText != null) {
            holder.workerTypeText.setText(statusText);
        } else {
            holder.workerTypeText.setText("");
        }
        // The order number is shown after the label 订单编号: .
        holder.signNumText.setText("订单编号: " + orderCode);
        holder.payMoneyText.setText(totalMoney);
        holder.startTimeText.setText(startTime);
        holder.completeTimeText.setText(endTime);
        // This field shows the placeholder 暂无 for every task.
        holder.rebackMoneyText.setText("暂无");
        holder.addressText.setText(address);
        return convertView;
    }

    static class InviteTaskViewHolder {
        public final TextView rebackMoneyText;
        public final TextView payMoneyText;
        public final TextView completeTimeText;
        public final TextView startTimeText;
        public final TextView workerTypeText;
        public final TextView signNumText;
        public final ImageView signImage;
        public final TextView addressText;

        public InviteTaskViewHolder(View view) {
            signNumText = view.findViewById(R.id.id_sign_num);
            signImage = view.findViewById(R.id.id_sign_iv);
            workerTypeText = view.findViewById(R.id.id_worker_type);
            payMoneyText = view.findViewById(R.id.id_pay_money);
            rebackMoneyText = view.findViewById(R.id.id_sign_reback_money);
            startTimeText = view.findViewById(R.id.id_sign_start_time);
            completeTimeText = view.findViewById(R.id.id_sign_complite_time);
            addressText = view.findViewById(R.id.id_sign_address);
        }

        /**
         * Caches the holder in the view tag on first use, so recycled rows skip findViewById.
         */
        public static InviteTaskViewHolder from(View view){
            InviteTaskViewHolder holder = (InviteTaskViewHolder) view.getTag();
            if (holder == null) {
                holder = new InviteTaskViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
