/*
 * Lists the sub-steps inside one fitment step, laid out horizontally by the parent. Each item
 * shows its title and, when it has images, a cover. imageType 1 gets a fixed link icon. Any other
 * imageType gets the first image loaded through GlideUtil, a count badge when there is more than
 * one image, and an "added" marker taken from that first image's addAfterEndStatus. Clicks on the
 * item layout are passed to TitleClickListener with the item's position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.WorkerFlowDetailBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProcessTitleAdapter extends HeaderFooterAdapter {
    private TitleClickListener itemListener;

    /**
     * The constructor is protected, so only classes in this package or subclasses can create the
     * adapter; DesignerFitmentAdapter does so.
     */
    protected ProcessTitleAdapter(Activity mContext,
            List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> titleList) {
        super(mContext, titleList);
    }

    public void setClickListener(TitleClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, Object payload) {
        final ProcessTitleHolder holder = (ProcessTitleHolder) viewHolder;
        WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean signTitlesBean = (WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean) dataList.get(position);
        String title = signTitlesBean.getTitle();
        int imageType = signTitlesBean.getImageType();//int 1：URL  2:图片
        List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> projectProcessImageRes = signTitlesBean.getProjectProcessImageRes();

        holder.title.setText(title);
        // A null or empty image list hides the whole item layout, which is also the view that
        // carries the click listener.
        if (projectProcessImageRes == null || projectProcessImageRes.size() == 0) {
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            // imageType 1 shows the fixed link drawable with no count badge and no added marker.
            if (imageType == 1) {
                holder.photoNum.setVisibility(View.GONE);
                holder.coverImage.setImageResource(R.drawable.ic_link);
                holder.addStatus.setVisibility(View.INVISIBLE);
            } else {
                WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean imageResBean = projectProcessImageRes.get(0);
                String homepic = imageResBean.getImageUrl();
                Integer addAfterEndStatus = imageResBean.getAddAfterEndStatus();
                // The badge appears only with two or more images; three images show "3".
                if (projectProcessImageRes.size() == 1) {
                    holder.photoNum.setVisibility(View.GONE);
                } else {
                    holder.photoNum.setVisibility(View.VISIBLE);
                    holder.photoNum.setText("" + projectProcessImageRes.size());
                }

                // addAfterEndStatus is a nullable Integer, so null is checked before unboxing;
                // null counts as not added.
                if (addAfterEndStatus != null && addAfterEndStatus == 1) {
                    holder.addStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.addStatus.setVisibility(View.INVISIBLE);
                }
                GlideUtil.display(mContext, homepic, holder.coverImage);
            }
        }

        // The position is captured at bind time and the listener is replaced on every bind, so a
        // click reports the position of the row's latest bind.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onItemClick(v, position);
            }
        });

        // The first item has no left margin and later items get 10dp of spacing. Both cases are
        // set because recycled holders keep their old margins.
        if (position == 0) {
            ((LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams()).leftMargin = 0;
        } else {
            ((LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams()).leftMargin = ViewUtils.dpToPx(10);
        }
        holder.itemLayout.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_designer_recyclerview, parent, false);
        return new ProcessTitleHolder(view);
    }

    /**
     * Implemented by DesignerFitmentAdapter, which uses the position to look up the sub-step that
     * was tapped.
     */
    public interface TitleClickListener {
        public void onItemClick(View v, int position);
    }

    public class ProcessTitleHolder extends ClickViewHolder {
        private final LinearLayout itemLayout;
        /**
         * title
         */
        private final TextView title;
        private final TextView addStatus;
        private final ImageView coverImage;
        private final TextView photoNum;

        public ProcessTitleHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.id_item_layout);
            title = (TextView) itemView.findViewById(R.id.id_title);
            addStatus = (TextView) itemView.findViewById(R.id.id_add_status);
            coverImage = (ImageView) itemView.findViewById(R.id.id_cover_image);
            photoNum = (TextView) itemView.findViewById(R.id.id_photo_num);
        }
    }
}
