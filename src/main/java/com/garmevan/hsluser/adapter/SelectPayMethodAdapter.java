/*
 * ListView adapter that lists payment methods, each with an icon, a name and a green or gray
 * select mark. The selection is not kept in the adapter. Each row compares its method name with
 * the static SelectPayMethodActivity.selectedPayMethod, so callers change that field and then call
 * refresh to redraw the marks.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.bean.PayMethodBean;

import java.util.List;

public class SelectPayMethodAdapter extends BaseListAdapter<PayMethodBean>{
    public SelectPayMethodAdapter(Activity activity, List<PayMethodBean> payMethodList) {
        super(activity, payMethodList);
    }

    /**
     * Redraws every row so the select marks follow the current static selection.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_pay_method_listview, null, false);
        }
        PayMethodViewHolder holder = PayMethodViewHolder.from(convertView);
        PayMethodBean payMethodBean = dataList.get(position);
        int iconId = payMethodBean.getPayMethodIcon();
        String payMethod = payMethodBean.getPayMethod();

        holder.iconView.setImageResource(iconId);
        holder.payMethodView.setText(payMethod);
        // equals is called on this row's method name, so a null name throws. A null
        // selectedPayMethod simply leaves every row gray.
        holder.selectStatusView.setImageResource(payMethod.equals(SelectPayMethodActivity.selectedPayMethod)
                    ? R.drawable.ic_select_green
                    : R.drawable.ic_select_gray);
        return convertView;
    }

    static class PayMethodViewHolder {
        public final ImageView iconView;
        public final TextView payMethodView;
        public final ImageView selectStatusView;

        public PayMethodViewHolder(View itemView) {
            iconView = itemView.findViewById(R.id.id_pay_method_icon);
            payMethodView = itemView.findViewById(R.id.id_pay_method);
            selectStatusView = itemView.findViewById(R.id.id_select_status);
        }

        /**
         * Returns the holder cached in the view's tag, or creates it and tags the view the first
         * time.
         */
        public static PayMethodViewHolder from(View v) {
            PayMethodViewHolder holder = (PayMethodViewHolder) v.getTag();
            if(holder == null) {
                holder = new PayMethodViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
