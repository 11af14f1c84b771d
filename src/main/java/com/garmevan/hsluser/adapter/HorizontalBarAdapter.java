/*
 * Adapter for an AutoLocateHorizontalView bar of icon-and-label items, each described by a map
 * with name, resId and selectResId entries. onBindViewHolder always draws the unselected look. The
 * bar then calls onItemSelected to switch a holder to the selected icon with larger, darker text,
 * or back again. Taps on an item go to an optional OnItemClickListener along with the holder's
 * position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.view.AutoLocateHorizontalView;

import java.util.List;
import java.util.Map;

public class HorizontalBarAdapter extends RecyclerView.Adapter implements AutoLocateHorizontalView.OnLocateListener {
    private List<Map<String, Object>> items;
    private Activity activity;
    /**
     * Holds the view most recently inflated in onCreateViewHolder and is returned by
     * getCurrentView. Each new holder overwrites it.
     */
    private View currentView;
    private OnItemClickListener listener;

    public HorizontalBarAdapter(Activity activity, List<Map<String, Object>> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(boolean isSelected, int sectionIndex, RecyclerView.ViewHolder viewHolder, int position) {
        HorizontalItemViewHolder holder = (HorizontalItemViewHolder) viewHolder;
        Map<String, Object> map = items.get(sectionIndex);
        String text = (String) map.get("name");
        int image = (Integer) map.get("resId");
        int sImage = (Integer) map.get("selectResId");
        holder.icon.setImageResource(image);
        holder.label.setText(text);
        if (isSelected) {
            holder.icon.setImageResource(sImage);
            // Text size 16 against 14, in setTextSize's default sp unit, together with the darker
            // color, marks the selected item.
            holder.label.setTextSize(16);
            holder.label.setTextColor(activity.getResources().getColor(R.color.color_424242));
        } else {
            holder.icon.setImageResource(image);
            holder.label.setTextSize(14);
            holder.label.setTextColor(activity.getResources().getColor(R.color.color_929292));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HorizontalItemViewHolder holder = (HorizontalItemViewHolder) viewHolder;
        Map<String, Object> map = items.get(i);
        String text = (String) map.get("name");
        int image = (Integer) map.get("resId");
        holder.icon.setImageResource(image);
        holder.label.setText(text);
        // Matches the unselected branch of onItemSelected, so a rebound holder always starts out
        // looking unselected.
        holder.label.setTextSize(14);
        holder.label.setTextColor(activity.getResources().getColor(R.color.color_929292));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        currentView = LayoutInflater.from(activity).inflate(R.layout.item_horizontal_bar, viewGroup, false);
        return new HorizontalItemViewHolder(currentView);
    }


    public class HorizontalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView icon;
        private final TextView label;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, set once at creation. The position is read
            // when the click happens, so it stays correct after the holder is rebound.
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.id_item_image);
            label = itemView.findViewById(R.id.id_item_text);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
