/*
 * Lists workers with an avatar, a name and a career, and setWorkers replaces the whole list and
 * rebinds every item. Each bind loads the avatar from its URL or falls back to a bundled drawable,
 * and applies bold styling to the name.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarWorkerBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class StarWorkerAdapter extends HeaderFooterAdapter {

    public StarWorkerAdapter(Activity context, List dataList) {
        super(context, dataList);
    }


    public void setWorkers(List<StarWorkerBean.StarWorkerMessage.StarWorker> workers) {
        this.dataList = workers;
        notifyDataSetChanged();
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {
        WorkerViewHolder viewHolder = (WorkerViewHolder) holder;
        // Wraps the single name view in an array because ViewUtils.setBold takes an array of
        // TextViews.
        ViewUtils.setBold(new TextView[]{viewHolder.nameText});
        StarWorkerBean.StarWorkerMessage.StarWorker worker = (StarWorkerBean.StarWorkerMessage.StarWorker) dataList.get(position);
        String headerIcon = worker.getAvatarImageUrl();
        String name = worker.getUsername();
        String career = worker.getCareer();

        // A null or empty avatar URL shows ic_header instead, and setting it explicitly replaces
        // any image left in a recycled holder.
        if (!TextUtils.isEmpty(headerIcon)) {
            GlideUtil.display(mContext, headerIcon, viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.ic_header);
        }
        viewHolder.careerText.setText(career);
        viewHolder.nameText.setText(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root keeps its XML layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_worker_list, parent, false);
        return new WorkerViewHolder(view);
    }

    /**
     * Holds the avatar, name and career views, looked up once per inflated item.
     */
    class WorkerViewHolder extends ClickViewHolder {

        private final ImageView avatarView;
        private final TextView nameText;
        private final TextView careerText;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameText = (TextView) itemView.findViewById(R.id.id_worker_name);
            careerText = (TextView) itemView.findViewById(R.id.id_worker_career);
        }

    }


}
