/*
 * Lists workers with avatar, name, years of experience, a speciality line and up to three case
 * thumbnails. For designers the speciality line shows their styles from goodAt; for other workers
 * it shows their careers. Comma-separated values are joined with 、. The case row is rebuilt on
 * every bind by inflating one image view per case, sized from the screen width. Each thumbnail tap
 * is reported with the row position, case id and 3D image URL, and rows with no cases show a
 * placeholder of the same size instead.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.WorkerListBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class WorkerListAdapter extends HeaderFooterAdapter {

    /**
     * The thumbnail side in dp. It is recomputed in onBind before loadCaseImages and setImageSize
     * read it, so those calls depend on that order.
     */
    private int imageSize;

    public WorkerListAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    private OnCaseClickListener listener;

    public void setListener(OnCaseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCaseClickListener{

        void onCaseClick(int position, int id, String vrUrl);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, Object data) {

        WorkerViewHolder holder = (WorkerViewHolder) viewHolder;

        WorkerListBean.PagerMessage.WorkerBean workerBean = (WorkerListBean.PagerMessage.WorkerBean) dataList.get(position);
        String imageUrl = workerBean.getAvatarImageUrl();
        int workAge = workerBean.getExperience();
        String name = workerBean.getUsername();
        String career = workerBean.getCareer();
        String goodAt = workerBean.getGoodAt();
        final List<WorkerListBean.PagerMessage.WorkerBean.UserCaseBean> caseList = workerBean.getCaseRes();

        ViewUtils.setBold(new TextView[]{holder.nameText});

        // A missing avatar URL falls back to the default header drawable, which also replaces any
        // image left by a recycled holder.
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtil.display(mContext, imageUrl, holder.headerImage);
        }else{
            holder.headerImage.setImageResource(R.drawable.ic_header);
        }

        holder.nameText.setText(name);
        holder.experienceText.setText(workAge + "年");
        // Designer rows show goodAt under the style label, and other rows show career under the
        // career label. Empty values show the placeholder text, and commas become 、, so a,b shows
        // as a、b.
        if("设计师".equals(career)){
            holder.careerText.setText(TextUtils.isEmpty(goodAt) ? "暂无" : goodAt.replace(",", "、"));
            holder.goodAtText.setText("擅长风格：");
        }else{
            holder.careerText.setText(TextUtils.isEmpty(career) ? "暂无" : career.replace(",", "、"));
            holder.goodAtText.setText("擅长职业：");
        }

        // Recycled holders keep the case views added last time, so the container is emptied before
        // cases are added again.
        holder.caseContainer.removeAllViews();
        // Screen width in dp minus 165 dp, split three ways with integer division; a 360 dp wide
        // screen gives (360 - 165) / 3 = 65 dp.
        imageSize = (ViewUtils.pxToDp(ViewUtils.getScreenWidth()) - 165) / 3; //dp

        if (null == caseList || caseList.size() == 0) {
            setImageSize(holder.noCaseLayout, imageSize);
            holder.caseContainer.setVisibility(View.GONE);
            holder.noCaseLayout.setVisibility(View.VISIBLE);
        } else {
            loadCaseImages(position, caseList, holder);
            holder.caseContainer.setVisibility(View.VISIBLE);
            holder.noCaseLayout.setVisibility(View.GONE);
        }

    }

    private void loadCaseImages(final int position, List<WorkerListBean.PagerMessage.WorkerBean.UserCaseBean> caseList, WorkerViewHolder holder) {

        // At most three cases are shown. Extra cases are ignored, and with fewer than three the
        // rest of the row stays empty.
        int maxCount = caseList.size() > 3 ? 3 : caseList.size();

        for(int i = 0; i < maxCount; i++){

            // A new view is inflated for each case on every bind, because the container was
            // emptied in onBind.
            View imageView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null, false);
            ImageView caseImage = (ImageView) imageView.findViewById(R.id.id_case_image);

            setImageSize(caseImage, imageSize);

            WorkerListBean.PagerMessage.WorkerBean.UserCaseBean userCaseBean = caseList.get(i);
            String url = userCaseBean.getImageUrl();
            final int caseId = userCaseBean.getId();
            final String threeDUrl = userCaseBean.getThreeDImageUrl();

            GlideUtil.display(mContext, url, caseImage);

            caseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        // The position, caseId and threeDUrl are captured per thumbnail at bind
                        // time.
                        listener.onCaseClick(position, caseId, threeDUrl);
                    }

                }
            });

            holder.caseContainer.addView(imageView);

        }

    }

    /**
     * Sets the view's width and height to imageSize dp converted to pixels. The LayoutParams type
     * depends on the view's parent in its layout, and only LinearLayout and RelativeLayout params
     * are handled. Any other type leaves the view unchanged and skips requestLayout.
     */
    private void setImageSize(View view, int imageSize){

        if(view.getLayoutParams() instanceof LinearLayout.LayoutParams){

            LinearLayout.LayoutParams caseLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            caseLayoutParams.width = ViewUtils.dpToPx(imageSize);
            caseLayoutParams.height = ViewUtils.dpToPx(imageSize);

        }else if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams){

            RelativeLayout.LayoutParams caseLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            caseLayoutParams.width = ViewUtils.dpToPx(imageSize);
            caseLayoutParams.height = ViewUtils.dpToPx(imageSize);

        }else{

            return;
        }


        // Needed because the existing LayoutParams were edited in place rather than set again.
        view.requestLayout();

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_list, parent, false);
        return new WorkerViewHolder(view);
    }


    /*****************************
     * ViewHolder
     *************************************/
    class WorkerViewHolder extends ClickViewHolder {

        private final ImageView headerImage;
        private final TextView nameText;
        private final TextView experienceText;
        private final TextView goodAtText;
        private final TextView careerText;
        private final LinearLayout caseContainer;
        private final RelativeLayout noCaseLayout;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameText = (TextView) itemView.findViewById(R.id.id_worker_name);
            experienceText = (TextView) itemView.findViewById(R.id.id_experience);
            goodAtText = (TextView) itemView.findViewById(R.id.id_title_good_at);
            careerText = (TextView) itemView.findViewById(R.id.id_career);
            caseContainer = (LinearLayout) itemView.findViewById(R.id.id_container);
            noCaseLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_no_case);
        }
    }

}
