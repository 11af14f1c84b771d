/*
 * Shows workers as cards in a horizontally scrolling list built on the header/footer base adapter.
 * Each card shows the real name if it has one, or else the nickname, a bold experience label in
 * years, and an avatar loaded from its URL or a default drawable. The first card gets a wider left
 * margin than the rest. setDataList swaps the list without notifying, so the caller must refresh
 * afterwards, for example with refreshNormal.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 横向员工列表
 */
public class HorizontalWorkerAdapter extends HeaderFooterAdapter {
    protected HorizontalWorkerAdapter(Activity context, List dataList) {
        super(context, dataList);

    }
    /**
     * Sends no notification, so call refreshNormal or another notify method afterwards to keep the
     * shown rows in step with the new list.
     */
    public void setDataList(List<AllWorkerBean.WorkerType.ItemWorker>dataList){
        this.dataList = dataList;
    }
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object o) {
        WorkerViewHolder viewHolder = (WorkerViewHolder) holder;
        AllWorkerBean.WorkerType.ItemWorker worker= (AllWorkerBean.WorkerType.ItemWorker) dataList.get(realPosition);
        String imageUrl = worker.getImageUrl();
        String nickName = worker.getName();
        int experience = worker.getExperience();
        String realName = worker.getRealName();
        // A non-empty real name wins; a null or empty real name falls back to the nickname, which
        // is shown as it is.
        if(!TextUtils.isEmpty(realName)) {
            viewHolder.nameView.setText(realName);
        }else{
            viewHolder.nameView.setText(nickName);
        }
        ViewUtils.setBold(new TextView[]{viewHolder.nameView,viewHolder.experienceView});
        // experience is an int, so a worker with 3 years shows "经验3年".
        viewHolder.experienceView.setText("经验"+experience+"年");
        // Both branches set an image, so a recycled card never keeps the previous worker's avatar
        // when the URL is empty.
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtil.display(mContext,imageUrl,viewHolder.headerImage);
        }else{
            viewHolder.headerImage.setImageResource(R.drawable.ic_header);
        }
        LinearLayout.LayoutParams params;
        // Data index 0, counted after any header, gets a 20dp left margin and every later card
        // gets 10dp, which widens the leading gap; the cast assumes the card sits in a
        // LinearLayout.
        if (realPosition == 0) {
            params = (LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(20);
        } else {
            params = (LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
        }
        // The margin was changed in place on the existing params, so a layout pass must be
        // requested for it to show.
        viewHolder.cardView.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_worker_horizontal_scrollview, parent, false);
        WorkerViewHolder holder = new WorkerViewHolder(view);
        return holder;
    }

    /**
     * Extending ClickViewHolder makes a tap on the card reach the adapter's item click listeners
     * with the header-adjusted index.
     */
    class WorkerViewHolder extends HeaderFooterAdapter.ClickViewHolder {
        private final ImageView headerImage;
        private final TextView nameView;
        private final TextView experienceView;
        private final CardView cardView;
        public WorkerViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.id_card_view);
            headerImage = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameView = (TextView) itemView.findViewById(R.id.id_worker_name);
            experienceView = (TextView) itemView.findViewById(R.id.id_worker_experience);
        }
    }
}
