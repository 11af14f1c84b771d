/*
 * ListView adapter for setting entry names, laid out in groups of four rows. Each group after the
 * first starts with a 20dp top gap. The divider is hidden under the last row of each group and
 * under the final row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class SettingAdapter extends BaseListAdapter<String>{
    public SettingAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_setting_listview, null, false);
        }
        String name = dataList.get(position);
        SettingViewHolder holder = SettingViewHolder.from(convertView);
        holder.nameView.setText(name);

        // Positions 4, 8, 12 and so on get the 20dp gap, and position 0 is excluded so the list
        // has no gap at the top. Both branches set the margin because a recycled view may still
        // carry the other value.
        if(position != 0 && position % 4 == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            lp.topMargin = ViewUtils.dpToPx(20);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            lp.topMargin = ViewUtils.dpToPx(0);
        }
        // The margin was changed on the existing LayoutParams in place, so a new layout is
        // requested. The cast requires the item layout's parent to be a LinearLayout.
        holder.itemLayout.requestLayout();
        // With 6 items, dividers are hidden at position 3 (the end of a group) and position 5 (the
        // last row).
        holder.dividerView.setVisibility(position % 4 == 3 || position == dataList.size() - 1
                                            ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class SettingViewHolder {
        public final LinearLayout itemLayout;
        public final TextView nameView;
        public final View dividerView;

        public SettingViewHolder(View itemView) {
            itemLayout = itemView.findViewById(R.id.id_item_layout);
            nameView = itemView.findViewById(R.id.id_name_tv);
            dividerView = itemView.findViewById(R.id.id_divider);
        }

        public static SettingViewHolder from(View v) {
            SettingViewHolder holder = (SettingViewHolder) v.getTag();
            if(holder == null) {
                holder = new SettingViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
