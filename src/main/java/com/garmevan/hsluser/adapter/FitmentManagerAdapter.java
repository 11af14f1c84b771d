/*
 * Binds plain strings into a RecyclerView through HeaderFooterAdapter, one title per row with a
 * line above and below it. The first row hides its top line and the last row hides its bottom
 * line, so lines appear only between rows.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;

public class FitmentManagerAdapter extends HeaderFooterAdapter {

    public FitmentManagerAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object d) {
        final FitmentViewHolder fitmentHolder = (FitmentViewHolder) holder;
        // position indexes dataList directly, so the value passed in must already exclude any
        // header rows.
        final String str = (String) dataList.get(position);
        fitmentHolder.titleTv.setText(str);
        // Each branch sets both lines because holders are recycled; the last-row branch returns
        // early so its bottom line stays invisible. With one item, position 0 takes the first
        // branch and shows a bottom line with no top line.
        if (position == 0) {
            fitmentHolder.topLine.setVisibility(View.INVISIBLE);
        } else if (position == dataList.size() - 1) {
            fitmentHolder.topLine.setVisibility(View.VISIBLE);
            fitmentHolder.bottomLine.setVisibility(View.INVISIBLE);
            return;
        } else {
            fitmentHolder.topLine.setVisibility(View.VISIBLE);
        }
        fitmentHolder.bottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so RecyclerView adds the view itself while
        // the layout params still come from parent.
        final View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_fitment_manager_recyclerview, parent, false);
        return new FitmentViewHolder(itemView);
    }

    class FitmentViewHolder extends ClickViewHolder {

        private final TextView titleTv;
        private final View topLine;
        private final View bottomLine;

        public FitmentViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.id_title);
            topLine = itemView.findViewById(R.id.id_top_line_view);
            bottomLine = itemView.findViewById(R.id.id_bottom_line_view);
        }
    }
}
