/*
 * Binds a list of fitment choices to rows, each with a remote image loaded by GlideUtil, a type
 * icon and three captions. The icon and captions depend only on whether the row is the first one.
 * Row views are reused through a holder cached in the view's tag. A tap on a row's confirm button
 * reports that row's position to the optional OnFitmentClickListener.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class FitmentAdapter extends BaseListAdapter {

    private OnFitmentClickListener fitmentClickListener;

    public interface OnFitmentClickListener {
        void onItemClick(int position);
    }

    public FitmentAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public void setFitmentClickListener(OnFitmentClickListener listener) {
        this.fitmentClickListener = listener;
    }

    /**
     * Replaces the backing list reference without copying it, then calls notifyDataSetChanged so
     * the visible rows are bound again from the new list.
     */
    public void setItems(List items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_fitment_listview, null, false);
        }
        // Takes the holder cached on a recycled view, or creates and caches one, so each row view
        // runs its findViewById lookups only once.
        FitmentViewHolder holder = FitmentViewHolder.getOrCreate(convertView);
        // Elements must be HomeImageBean.ItemImage, or this cast throws
        // ClassCastException.
        HomeImageBean.ItemImage fitmentType = (HomeImageBean.ItemImage) dataList.get(position);
        String imageUrl = fitmentType.getImageUrl();
        GlideUtil.display(activity, imageUrl, holder.itemImage);

        // Row 0 gets the ic_a1 icon and the first caption set, and every other position gets ic_a2
        // and the second set. Both branches write all four views, which a recycled row needs so it
        // drops the previous row's content.
        if(position == 0) {
            holder.typeImage.setImageResource(R.drawable.ic_a1);
            holder.designerText.setText("暂无设计方案");
            holder.firstNotifyText.setText("自主选择工种");
            holder.secondNotifyText.setText("装修流程标准化");
        } else {
            holder.typeImage.setImageResource(R.drawable.ic_a2);
            holder.designerText.setText("已有设计方案");
            holder.firstNotifyText.setText("从设计师到工种");
            holder.secondNotifyText.setText("让装修随心所欲");
        }

        // A new listener is set on each bind and replaces the one from the row this view showed
        // before, so the reported position is always the current one. When no listener has been
        // set, taps do nothing.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fitmentClickListener != null) {
                    fitmentClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    static class FitmentViewHolder {
        public final ImageView itemImage;
        public final ImageView typeImage;
        public final TextView designerText;
        public final TextView firstNotifyText;
        public final TextView secondNotifyText;
        public final TextView confirmButton;

        public FitmentViewHolder(View view) {
            itemImage = (ImageView) view.findViewById(R.id.id_item_imageview);
            typeImage = (ImageView) view.findViewById(R.id.id_fitment_type);
            designerText = (TextView) view.findViewById(R.id.id_designer);
            firstNotifyText = (TextView) view.findViewById(R.id.id_first_notify);
            secondNotifyText = (TextView) view.findViewById(R.id.id_second_notify);
            confirmButton = (TextView) view.findViewById(R.id.id_confirm_btn);
        }

        /**
         * Returns the holder stored in the view's tag, or builds one from the view and stores it.
         * The tag must hold nothing else, or the cast fails.
         */
        public static FitmentViewHolder getOrCreate(View convertView) {
            FitmentViewHolder holder = (FitmentViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new FitmentViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
