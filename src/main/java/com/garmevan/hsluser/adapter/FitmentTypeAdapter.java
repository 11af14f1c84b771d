/*
 * Fills a ListView with fitment rows, each showing a cover image loaded by URL, a type icon, three
 * text lines and a confirm button. Position 0 shows one fixed icon and text set, and every other
 * position shows a second set. getView reuses the convertView when one is given and caches its
 * view lookups in a FitmentViewHolder stored in the view's tag. Confirm taps are reported with the
 * row position to an optional OnFitmentClickListener.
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

public class FitmentTypeAdapter extends BaseListAdapter<HomeImageBean.ItemImage> {
    private OnFitmentClickListener listener;

    public FitmentTypeAdapter(Activity activity, List<HomeImageBean.ItemImage> list) {
        super(activity, list);
    }

    public void setOnFitmentClickListener(OnFitmentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the backing list reference and redraws, so rows are rebuilt from the new list on the
     * next layout pass.
     */
    public void setItems(List<HomeImageBean.ItemImage> items) {
        dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.item_home_fitment_listview, null, false);
        FitmentViewHolder holder = FitmentViewHolder.from(view);
        HomeImageBean.ItemImage item = dataList.get(i);
        String imageUrl = item.getImageUrl();
        GlideUtil.display(activity, imageUrl, holder.cover);

        // Only index 0 gets the first set. Any later index, whatever its data, gets the second
        // icon and texts.
        if (i == 0) {
            holder.typeIcon.setImageResource(R.drawable.ic_a1);
            holder.designer.setText("暂无设计方案");
            holder.firstNotify.setText("自主选择工种");
            holder.secondNotify.setText("装修流程标准化");
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_a2);
            holder.designer.setText("已有设计方案");
            holder.firstNotify.setText("从设计师到工种");
            holder.secondNotify.setText("让装修随心所欲");
        }

        // A new listener is installed on every bind, so a recycled view reports the position it
        // now shows rather than the one it was first built for. Taps do nothing while no listener
        // is set.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });

        return view;
    }

    public interface OnFitmentClickListener {
        void onItemClick(int position);
    }

    static class FitmentViewHolder {
        public final ImageView cover;
        public final ImageView typeIcon;
        public final TextView designer;
        public final TextView firstNotify;
        public final TextView secondNotify;
        public final TextView confirmButton;

        public FitmentViewHolder(View view) {
            cover = view.findViewById(R.id.id_item_imageview);
            typeIcon = view.findViewById(R.id.id_fitment_type);
            designer = view.findViewById(R.id.id_designer);
            firstNotify = view.findViewById(R.id.id_first_notify);
            secondNotify = view.findViewById(R.id.id_second_notify);
            confirmButton = view.findViewById(R.id.id_confirm_btn);
        }

        /**
         * findViewById runs only on the first bind of an inflated view. Later binds of the same
         * recycled view read the holder back from its tag.
         */
        public static FitmentViewHolder from(View view) {
            FitmentViewHolder holder = (FitmentViewHolder) view.getTag();
            if (holder == null) {
                holder = new FitmentViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }


}
