/*
 * Renders the side list of category titles and highlights the row at selectedIndex with a drawable
 * background and FFFFFF text. Every other row gets a white background and 333333 text.
 * setSelectedIndex and setTitles each update their state and then redraw the whole list.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ApartTitleBean;

import java.util.List;

public class ApartTitleAdapter extends BaseListAdapter {

    /**
     * Defaults to 0, so the first title is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectedIndex;

    public ApartTitleAdapter(Activity activity, List sorts) {
        super(activity, sorts);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setTitles(List titles) {
        this.dataList = titles;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_market_left_listview, null);
        }
        TitleViewHolder holder = TitleViewHolder.from(convertView);
        // Both branches set the background and the text color, which resets a recycled row that
        // was highlighted before.
        if (selectedIndex == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.shap_market_left_linearlayout);
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.color_FFFFFF));
        } else {
            holder.itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.color_333333));
        }
        ApartTitleBean.ApartTitle title = (ApartTitleBean.ApartTitle) dataList.get(position);
        String apartName = title.getName();
        holder.titleText.setText(apartName);
        return convertView;
    }

    static class TitleViewHolder {
        public final TextView titleText;
        private final LinearLayout itemLayout;

        public TitleViewHolder(View view) {
            titleText = view.findViewById(R.id.id_left_lead_tv);
            itemLayout = view.findViewById(R.id.id_item_layout);
        }

        /**
         * Caches the holder in the view tag on first use, so recycled rows skip findViewById.
         */
        public static TitleViewHolder from(View view){
            TitleViewHolder holder = (TitleViewHolder) view.getTag();
            if (holder == null) {
                holder = new TitleViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
