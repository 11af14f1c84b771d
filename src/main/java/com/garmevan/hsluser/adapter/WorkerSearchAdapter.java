/*
 * Binds worker search results; each row shows the avatar, name, career name and a star that
 * reflects whether the worker is collected. Tapping the star reports the worker id and its
 * collected state at bind time to the optional OnCollectClickListener. The adapter never changes
 * the star itself; the icon changes only when the bean is updated and the row is bound again.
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
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class WorkerSearchAdapter extends HeaderFooterAdapter {

    public WorkerSearchAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    private OnCollectClickListener listener;

    public void setListener(OnCollectClickListener listener) {
        this.listener = listener;
    }

    public interface OnCollectClickListener{

        void onCollectClick(int id, boolean isCollected);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, Object data) {

        WorkerSearchViewHolder holder = (WorkerSearchViewHolder) viewHolder;

        HomeSearchResultBean.SearchDataResultMessage.UserResBean userResBean = (HomeSearchResultBean
                .SearchDataResultMessage.UserResBean) dataList.get(position);
        final int id = userResBean.getId();
        String imageUrl = userResBean.getAvatarImageUrl();
        String name = userResBean.getUsername();
        String careerName = userResBean.getCareerName();
        // Captured once per bind, so the star click keeps reporting this value until the row is
        // rebound, even if the bean changes later.
        final boolean isCollected = userResBean.isCollected();

        // Rows without an avatar URL get the default header drawable, which also replaces an image
        // left in a recycled holder.
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtil.display(mContext, imageUrl, holder.avatarImage);
        }else{
            holder.avatarImage.setImageResource(R.drawable.ic_header);
        }

        holder.nameText.setText(name);
        holder.careerText.setText(careerName);

        // Red star for collected workers and black otherwise. It is set on every bind so a
        // recycled holder does not keep the previous row's state.
        holder.starImage.setImageResource(isCollected ? R.drawable.ic_star_red : R.drawable.ic_star_black);

        holder.starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){
                    // The state passed is the one shown on the star when it was tapped.
                    listener.onCollectClick(id, isCollected);
                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_search, parent, false);
        return new WorkerSearchViewHolder(view);
    }


    /*****************************
     * ViewHolder
     *************************************/
    class WorkerSearchViewHolder extends ClickViewHolder {

        private final ImageView avatarImage;
        private final TextView nameText;
        private final TextView careerText;
        private final ImageView starImage;

        public WorkerSearchViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameText = (TextView) itemView.findViewById(R.id.id_worker_name);
            careerText = (TextView) itemView.findViewById(R.id.id_worker_career);
            starImage = (ImageView) itemView.findViewById(R.id.id_star_iv);
        }
    }

}
