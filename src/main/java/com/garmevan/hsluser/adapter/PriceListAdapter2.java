/*
 * Shows a priced list of pictures where each row has a name and a price after a full-width yen
 * sign. The first row also shows the column titles, and the last row also shows the picture count
 * and the summed total. Every onBind re-sums all prices into the shared total field as BigDecimal
 * and rewrites the summary texts, even on rows where they are hidden.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.RequestPriceBean;

import java.math.BigDecimal;
import java.util.List;

public class PriceListAdapter2 extends HeaderFooterAdapter{
    /**
     * Holds only the sum from the most recent onBind, because each bind recomputes it from zero.
     */
    private BigDecimal total = new BigDecimal(0);
    protected PriceListAdapter2(Activity mContext, List<RequestPriceBean.PriceBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
        PriceViewHolder viewHolder = (PriceViewHolder) holder;
        RequestPriceBean.PriceBean priceBean = (RequestPriceBean.PriceBean) dataList.get(realPosition);
        String name = priceBean.getName();
        String price = priceBean.getPrice() ;

        viewHolder.nameView.setText(name);
        viewHolder.priceView.setText("\uffe5" + price);

        // Resetting before the loop stops the total from growing with each bind. Each price string
        // must parse as a BigDecimal, so a null or non-numeric price throws here; prices "100" and
        // "25.50" give 125.50.
        total = new BigDecimal(0);
        for (Object item : dataList) {
            total = total.add(new BigDecimal(((RequestPriceBean.PriceBean) item).getPrice()));
        }

        // Each branch sets all four visibilities so a recycled holder never keeps the previous
        // row's state. With a single item, position 0 matches the first branch, so that row shows
        // the titles and not the summary.
        if(realPosition == 0) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.priceTitleView.setVisibility(View.VISIBLE);
            viewHolder.totalPictureView.setVisibility(View.GONE);
            viewHolder.totalPriceView.setVisibility(View.GONE);
        } else if(realPosition == dataList.size() - 1) {
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.priceTitleView.setVisibility(View.GONE);
            viewHolder.totalPictureView.setVisibility(View.VISIBLE);
            viewHolder.totalPriceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.priceTitleView.setVisibility(View.GONE);
            viewHolder.totalPictureView.setVisibility(View.GONE);
            viewHolder.totalPriceView.setVisibility(View.GONE);
        }

        // The count is the list size: with 3 items the text reads "共3张效果图".
        viewHolder.totalPictureView.setText("共" + dataList.size() + "张效果图");
        viewHolder.totalPriceView.setText("合计\uffe5" + total);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_request_price_recyclerview, parent, false);
        return new PriceViewHolder(view);
    }


    class PriceViewHolder extends ClickViewHolder {
        public final TextView titleView;
        public final TextView nameView;
        public final TextView priceTitleView;
        public final TextView priceView;
        public final TextView totalPictureView;
        public final TextView totalPriceView;

        public PriceViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.id_picture_title);
            nameView = itemView.findViewById(R.id.id_picture_name);
            priceTitleView = itemView.findViewById(R.id.id_picture_price_title);
            priceView = itemView.findViewById(R.id.id_picture_price);
            totalPictureView = itemView.findViewById(R.id.id_total_picture);
            totalPriceView = itemView.findViewById(R.id.id_total_picture_price);
        }
    }
}
