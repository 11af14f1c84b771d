/*
 * Backs a list of rows, each showing a name and a count read from a Map item; setItems swaps the
 * list and refreshes.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;
import java.util.Map;

public class TrepanningListAdapter extends BaseListAdapter {

    public TrepanningListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setItems(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the given convert view, and only a null one triggers inflation.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_trepanning_listview, null, false);
        }
        StatViewHolder holder = StatViewHolder.from(view);
        // Each item must be a Map whose "name" and "num" values are Strings. A missing key yields
        // null, and a non-String value throws ClassCastException.
        Map map = (Map) dataList.get(position);
        String name = (String) map.get("name");
        String num = (String) map.get("num");
        holder.nameText.setText(name);
        holder.countText.setText(num);
        return view;
    }


    static class StatViewHolder {
        public final TextView nameText;
        public final TextView countText;


        public StatViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.id_trepanning_name);
            countText = (TextView) view.findViewById(R.id.id_count_tv);
        }

        /**
         * The holder is created on the first call for a view and stored in its tag, so later calls
         * skip the lookups. The tag must hold nothing else.
         */
        public static StatViewHolder from(View view) {
            StatViewHolder holder = (StatViewHolder) view.getTag();
            if (holder == null) {
                holder = new StatViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
