/*
 * Draws a delivery-tracking timeline, one row per status entry with its text and time. Each row's
 * dot and its upper and lower connector lines depend on its position. The first row gets a large
 * red dot and no upper line, the last row gets no lower line, and rows in between show both lines.
 * setDetails replaces the data and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.DeliverBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class DeliverAdapter extends BaseListAdapter {
    public DeliverAdapter(Activity activity, List list) {
        super(activity, list);
    }

    /**
     * Keeps the given list object itself and redraws every row from it.
     */
    public void setDetails(List details) {
        this.dataList = details;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_deliver_listview, null, false);
        }
        DeliverHolder holder = DeliverHolder.getOrCreate(convertView);
        // dataList must hold DeliverDetail elements, or this cast throws.
        DeliverBean.DeliverMessage.DeliverDetail detail = (DeliverBean.DeliverMessage.DeliverDetail) dataList.get(position);
        String status = detail.getStatus();
        String time = detail.getTime();
        // The status text is written into the address TextView.
        holder.address.setText(status);
        holder.time.setText(time);

        LinearLayout.LayoutParams params;
        // Position 0 gets a 12dp red dot and every other row a 6dp gray dot. Both branches set the
        // background and the size because recycled rows keep their previous values.
        if (position == 0) {
            holder.dot.setBackgroundResource(R.drawable.shape_deliver_dot_red);
            params = (LinearLayout.LayoutParams) holder.dot.getLayoutParams();
            params.width = ViewUtils.dpToPx(12);
            params.height = ViewUtils.dpToPx(12);
        } else {
            holder.dot.setBackgroundResource(R.drawable.shape_deliver_dot_gray);
            params = (LinearLayout.LayoutParams) holder.dot.getLayoutParams();
            params.width = ViewUtils.dpToPx(6);
            params.height = ViewUtils.dpToPx(6);
        }
        // The layout params were changed in place, so a new layout pass is requested to apply the
        // new dot size.
        holder.dot.requestLayout();

        // The first row hides its top line. The last row shows the top line, hides the bottom line
        // and returns early. Every other row shows both lines.
        if (position == 0) {
            holder.lineTop.setVisibility(View.INVISIBLE);
        } else {
            if (position == dataList.size() - 1) {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.INVISIBLE);
                // This early return skips the shared call below that would make the bottom line
                // visible again.
                return convertView;
            }
            holder.lineTop.setVisibility(View.VISIBLE);
        }
        holder.lineBottom.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class DeliverHolder {
        private final View lineTop;
        private final View dot;
        private final View lineBottom;
        private final TextView city;
        private final TextView address;
        private final TextView time;

        public DeliverHolder(View view) {
            lineTop = view.findViewById(R.id.id_line_top);
            dot = view.findViewById(R.id.id_deliver_dot);
            lineBottom = view.findViewById(R.id.id_line_bottom);
            city = (TextView) view.findViewById(R.id.id_deliver_city);
            address = (TextView) view.findViewById(R.id.id_deliver_address);
            time = (TextView) view.findViewById(R.id.id_deliver_time);
        }

        /**
         * Builds the holder once per row view and stores it as the view's tag; later calls reuse
         * it.
         */
        public static DeliverHolder getOrCreate(View view) {
            DeliverHolder tag = (DeliverHolder) view.getTag();
            if (tag == null) {
                tag = new DeliverHolder(view);
                view.setTag(tag);
            }
            return tag;
        }
    }
}
