/*
 * Lists process work steps. Each row shows the step title and, when the step has images, a
 * thumbnail of its first image, a count badge and an added-after-end status marker. The itemType
 * given at construction is passed back with the position on every image tap, so one
 * OnImageClickListener can tell apart several adapters of this class. Rows for steps with no
 * images hide the whole image container but still show the title.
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

import java.util.List;

/**
 * 上传进度图选择adapter
 */
public class ProcessImageAdapter extends HeaderFooterAdapter {

    /**
     * A tag chosen by the caller and echoed to the listener; the adapter itself never inspects it.
     */
    private int itemType;

    protected ProcessImageAdapter(Activity activity, List dataList, int type) {
        super(activity, dataList);
        this.itemType = type;
    }

    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener{

        void onImageClick(int itemType, int position);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, Object data) {

        ProcessImageViewHolder holder = (ProcessImageViewHolder) viewHolder;

        WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean
                processWorkBean = (WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.
                ProjectProcessWorkTitlesBean) dataList.get(position);
        List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean
                .ProjectProcessImageResBean> imageResList = processWorkBean.getProjectProcessImageRes();
        String title = processWorkBean.getTitle();
        // Null and empty image lists are treated alike and hide the image container.
        if(null != imageResList && imageResList.size() > 0){

            holder.container.setVisibility(View.VISIBLE);

            int imageCount = imageResList.size();
            // The badge shows the total number of images, for example 3 for three images, and is
            // hidden when there is exactly one.
            if(imageCount > 1){//数量大于1
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(imageCount + "");
            }else{
                holder.countText.setVisibility(View.GONE);
            }

            // Only the first image is drawn, and its status also drives the marker below.
            WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean
                    .ProjectProcessImageResBean processImageResBean = imageResList.get(0);
            String imageUrl = processImageResBean.getImageUrl();
            Integer status = processImageResBean.getAddAfterEndStatus();
            // Status is an Integer, so it is checked for null before the comparison with 1 to
            // avoid an unboxing exception. Any value other than 1 leaves the marker INVISIBLE,
            // which keeps its space in the layout.
            if(null != status && status==1){
                holder.statusText.setVisibility(View.VISIBLE);
            }else{
                holder.statusText.setVisibility(View.INVISIBLE);
            }

            GlideUtil.display(mContext, imageUrl, holder.image);

        }else{
            holder.container.setVisibility(View.GONE);
        }

        holder.titleText.setText(title);

        // The position is captured at bind time and sent with itemType, so the listener must
        // resolve it against the same list this adapter holds.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onImageClick(itemType, position);
                }

            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so root layout attributes that need a parent are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_add_image, null, false);
        return new ProcessImageViewHolder(view);
    }


    /*****************************
     * ViewHolder
     *************************************/
    class ProcessImageViewHolder extends ClickViewHolder {

        private final TextView titleText;
        private final ImageView image;
        private final LinearLayout container;
        private final TextView countText;
        private final TextView statusText;

        public ProcessImageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.id_title_tv);
            image = (ImageView) itemView.findViewById(R.id.id_image_add);
            container = (LinearLayout) itemView.findViewById(R.id.id_parent_layout);
            countText = (TextView) itemView.findViewById(R.id.id_num_text);
            statusText = (TextView) itemView.findViewById(R.id.id_add_status);
        }
    }

}
