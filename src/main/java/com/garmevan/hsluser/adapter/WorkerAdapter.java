/*
 * Binds workers into a horizontal row of cards, each showing an avatar, a bold display name and a
 * career name. onCreate inflates the card into a WorkerViewHolder. onBind takes the item from
 * dataList by position, fills in the texts and image, and then gives the card margins based on its
 * place in the list.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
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

public class WorkerAdapter extends HeaderFooterAdapter<AllWorkerBean.WorkerType.ItemWorker> {

    public WorkerAdapter(Activity mActivity, List<AllWorkerBean.WorkerType.ItemWorker> list) {
        super(mActivity, list);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int i, AllWorkerBean.WorkerType.ItemWorker data) {
        WorkerViewHolder holder = (WorkerViewHolder) viewHolder;
        AllWorkerBean.WorkerType.ItemWorker test = dataList.get(i);

        String imageUrl = test.getImageUrl();
        String name = test.getName();
        String career = test.getCareerName();
        String realName = test.getRealName();
        // The real name is preferred, and the plain name is used only when the real name is null
        // or empty. For example, realName "" with name "w01" shows w01.
        if (!TextUtils.isEmpty(realName)) {
            holder.name.setText(realName);
        } else {
            holder.name.setText(name);
        }
        holder.career.setText(career);
        ViewUtils.setBold(new TextView[]{holder.name});
        // Null or empty URLs show the ic_header drawable instead of being loaded through Glide.
        // Setting the drawable also replaces whatever a recycled card showed before.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, holder.header);
        } else {
            holder.header.setImageResource(R.drawable.ic_header);
        }

        LinearLayout.LayoutParams params;
        // Margins follow the same layout as the other horizontal rows: 20 dp before the first
        // card, 10 dp between cards and 20 dp after the last. A single-item list takes the first
        // branch, so it gets no trailing 20 dp.
        if (i == 0) {
            params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(20);
            params.rightMargin = 0;
        }
        else if (i == dataList.size() - 1) {
            params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = ViewUtils.dpToPx(20);
        } else {
            params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = 0;
        }
        // The margins were changed in place on the existing params, so a new layout pass is
        // requested to apply them.
        holder.layout.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_worker, viewGroup, false);
        return new WorkerViewHolder(view);
    }

    class WorkerViewHolder extends ClickViewHolder {
        private final LinearLayout layout;
        private final ImageView header;
        private final TextView name;
        private final TextView career;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.id_worker_layout);
            header = itemView.findViewById(R.id.id_worker_header);
            name = itemView.findViewById(R.id.id_worker_name);
            career = itemView.findViewById(R.id.id_worker_career);
        }
    }
}
