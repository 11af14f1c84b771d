/*
 * Renders one cell per work title with its title, the first of its images, an image-count badge
 * and an added-after-end marker. Image taps are reported as the cell's adapter position through
 * ImageClickListener. ProcessBigTitleAdapter installs that listener when it builds one of these
 * for each big-title row. The data list and context are handed to HeaderFooterAdapter by the
 * constructor, and binding reads them back as dataList and mContext.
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
import com.garmevan.hsluser.bean.FitmentPrepareBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class ProcessAddImageAdapter extends HeaderFooterAdapter {
    /**
     * Optional; when it is null, image taps are ignored.
     */
    private ImageClickListener listener;

    protected ProcessAddImageAdapter(Activity context, List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> titles) {
        super(context, titles);
    }


    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every visibility is set in both branches because holders are recycled. A cell with no images
     * hides its whole parent layout, though its title is still set and its tap handler still
     * attached.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object o) {
        AddImageViewHolder viewHolder = (AddImageViewHolder) holder;
        FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean bean = (FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean) dataList.get(position);
        String title = bean.getTitle();
        List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> imageRes = bean.getProjectProcessImageRes();

        viewHolder.titleText.setText(title);
        if (imageRes != null && imageRes.size() > 0) {
            viewHolder.parentLayout.setVisibility(View.VISIBLE);
            // The badge appears only for two or more images: three images show "3", while one
            // image hides the badge.
            if (imageRes.size() > 1) {
                viewHolder.numText.setVisibility(View.VISIBLE);
                viewHolder.numText.setText(imageRes.size() + "");
            } else {
                viewHolder.numText.setVisibility(View.GONE);
            }
            // Only the first image is displayed, and its flag alone decides the status marker.
            FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean imageResBean = imageRes.get(0);
            String imagePath = imageResBean.getImageUrl();
            final Integer addAfterEndStatus = imageResBean.getAddAfterEndStatus();
            // The null check avoids unboxing a missing status. Only the value 1 shows the marker,
            // and INVISIBLE keeps its space so the cell does not shift.
            if (addAfterEndStatus != null && addAfterEndStatus.intValue() == 1) {
                viewHolder.statusText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusText.setVisibility(View.INVISIBLE);
            }
            GlideUtil.display(mContext, imagePath, viewHolder.addImage);
        } else {
            viewHolder.parentLayout.setVisibility(View.GONE);
        }
        // The position is captured at bind time and passed as the onImageClick argument, so the
        // parameter named taskId carries this cell's adapter position.
        viewHolder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trepaning_add_image, parent, false);
        return new AddImageViewHolder(view);
    }

    /**
     * Looks up the five views once per inflated item so that onBind only reads fields.
     */
    class AddImageViewHolder extends ClickViewHolder {

        private final TextView titleText;
        private final ImageView addImage;
        private final TextView numText;
        private final TextView statusText;
        private final LinearLayout parentLayout;

        public AddImageViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.id_parent_layout);
            titleText = (TextView) itemView.findViewById(R.id.id_title_text);
            addImage = (ImageView) itemView.findViewById(R.id.id_image_add);
            numText = (TextView) itemView.findViewById(R.id.id_num_text);
            statusText = (TextView) itemView.findViewById(R.id.id_add_status);
        }
    }

    public interface ImageClickListener {
        void onImageClick(int taskId);
    }
}
