/*
 * Binds price rows, each a map read by key, into recycled views. One adapter-wide checkable flag
 * decides whether the checkboxes show. On every bind a box's state is read from the row's map, but
 * toggles only go out through OnPriceCheckListener with the row position. The listener's owner
 * therefore has to write the new state back into that map, or the box reverts the next time the
 * row is bound.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;
import java.util.Map;

/**
 * List of price rows read from maps keyed "name", "price" and "isCheck". Each row has an
 * optional checkbox and alternating backgrounds.
 */
public class PriceListAdapter extends BaseListAdapter {

    private OnPriceCheckListener checkListener;

    /**
     * Defaults to true. setCheckable changes it for all rows at once and refreshes them.
     */
    private boolean checkable = true;

    public PriceListAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public interface OnPriceCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public void setCheckListener(OnPriceCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setItems(List items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_price_listview, null, false);
        }
        PriceViewHolder holder = PriceViewHolder.getOrCreate(convertView);
        Map<String, String> item = (Map<String, String>) dataList.get(position);
        String name = item.get("name");
        String price = item.get("price");

        holder.nameText.setText(name);
        holder.priceText.setText(price);

        if (checkable) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setEnabled(false);
            // INVISIBLE rather than GONE keeps the checkbox's space, so names and prices stay in
            // the same place whether or not the boxes are shown.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // Even positions get the color_white background and odd ones get color_F5F5F5. Both
        // branches set a color, so recycled rows always take the correct stripe.
        if (position % 2 == 0) {
            // 设置item的背景色
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
        } else {
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_F5F5F5));
        }

        // Detaching the listener before setChecked stops a recycled box from reporting its
        // restored state under the previous row's position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Only a Boolean TRUE stored under isCheck checks the box. A missing key, false, or the
        // string "true" leaves it unchecked.
        holder.checkBox.setChecked(Boolean.TRUE.equals(((Map) item).get("isCheck")));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    checkListener.onItemChecked(position, isChecked);
                }
            }
        });
        return convertView;
    }

    static class PriceViewHolder {
        public final TextView nameText;
        public final TextView priceText;
        public final CheckBox checkBox;
        public final LinearLayout itemLayout;

        private PriceViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.id_picture_name);
            priceText = (TextView) view.findViewById(R.id.id_picture_price);
            checkBox = (CheckBox) view.findViewById(R.id.id_price_check_box);
            itemLayout = (LinearLayout) view.findViewById(R.id.id_item_layout);
        }

        /**
         * The constructor is private, so holders come only from here, cached in the view's tag
         * after the first lookup.
         */
        public static PriceViewHolder getOrCreate(View convertView) {
            PriceViewHolder holder = (PriceViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PriceViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
