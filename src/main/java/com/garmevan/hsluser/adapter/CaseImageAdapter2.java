/*
 * Binds each case entry into a row of a header/footer-capable list, showing its title, its
 * introduction if it has one, its first photo and its photo count, and passes the entry's whole
 * photo list to a registered listener when the photo is tapped. Rows are created by onCreate
 * through the base class's onCreateViewHolder. onBind receives a data index that is already
 * shifted past any header. The last data row gets a bottom margin that the other rows do not.
 * Replacing the list through setDataList redraws every row.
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
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 工程实例
 */
public class CaseImageAdapter2 extends HeaderFooterAdapter {
    /**
     * Optional receiver of photo taps; while it is null, tapping the photo does nothing.
     */
    private OnImagesSelectedListener imagesListener;

    public interface OnImagesSelectedListener{
        void onImagesSelected(List<CaseImageBean.CaseImage.ImagesBean> imageUrls);
    }

    public CaseImageAdapter2(Activity context, List dataList) {
        super(context, dataList);
    }
    public void setImagesListener(OnImagesSelectedListener imagesListener){
        this.imagesListener = imagesListener;
    }
    /**
     * The base class reads dataList directly in getItemCount, so after this refresh the new list's
     * size takes effect at once.
     */
    public void setDataList(List<CaseImageBean.CaseImage> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object o) {
        CaseViewHolder viewHolder = (CaseViewHolder) holder;
        // realPosition has already had the header offset removed by the base class, so it indexes
        // dataList directly.
        final CaseImageBean.CaseImage caseImage = (CaseImageBean.CaseImage) dataList.get(realPosition);
        String title = caseImage.getTitle();
        final String introduction = caseImage.getIntroduction();
        final List<CaseImageBean.CaseImage.ImagesBean> photos = caseImage.getUserCaseImageDetailsList();
        viewHolder.titleView.setText(title);
        ViewUtils.setBold(new TextView[]{viewHolder.titleView,viewHolder.countView});
        // Holders are recycled, so visibility is set in both branches; otherwise a row reused from
        // an entry with an introduction could keep showing the old text.
        if(TextUtils.isEmpty(introduction)) {
            viewHolder.descriptionView.setVisibility(View.GONE);
        }else{
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(introduction);
        }
        // A null photo list and an empty one are treated alike: photo and count are both hidden.
        // One photo hides the count; with 3 photos the count shows "3" over the first photo.
        if(photos!=null&&photos.size()!=0) {
            if(photos.size()==1){
                viewHolder.countView.setVisibility(View.GONE);
            }else{viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(photos.size()+"");
            }
            viewHolder.photoView.setVisibility(View.VISIBLE);
            // Only the first photo is shown as the row's cover; the full list is what the tap
            // handler passes on.
            String imageUrl = ((CaseImageBean.CaseImage.ImagesBean) photos.get(0)).getImageUrl();
            GlideUtil.display(mContext,imageUrl,viewHolder.photoView);

        }else{
            viewHolder.photoView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.GONE);

        }
        //设置图片容器的margin值，最后一个item留出底部间距
        LinearLayout.LayoutParams params;
        // Compares against the data size, not getItemCount, so the 20dp bottom gap goes to the
        // last data row even when a footer follows it. With 5 entries, realPosition 4 gets 20dp
        // and positions 0 to 3 get 0.
        if (realPosition == dataList.size() - 1) {
            params = (LinearLayout.LayoutParams) viewHolder.photoContainer.getLayoutParams();
            params.bottomMargin = ViewUtils.dpToPx(20);
        } else {
            params = (LinearLayout.LayoutParams) viewHolder.photoContainer.getLayoutParams();
            // Reset explicitly so that a recycled holder that was last bound as the final row does
            // not keep its 20dp margin.
            params.bottomMargin = 0;
        }
        // The params object is changed in place, so a layout request is needed for the new margin
        // to apply.
        viewHolder.photoContainer.requestLayout();

        // A fresh listener is set on every bind so it captures this entry's photos and not those
        // of an earlier binding of the recycled holder.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imagesListener!=null){
                    imagesListener.onImagesSelected(photos);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever the viewType; it is inflated against the parent
        // without being attached to it, so the parent supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_case_detail_listview, parent, false);
        CaseViewHolder holder = new CaseViewHolder(view);
        return holder;
    }

    /**
     * Extending ClickViewHolder makes the whole row also report item clicks and long clicks to the
     * base adapter's listeners, separately from the photo tap.
     */
    class CaseViewHolder extends HeaderFooterAdapter.ClickViewHolder {
        public final TextView descriptionView;
        private final LinearLayout photoContainer;
        public final TextView titleView;
        private final TextView countView;
        private final ImageView photoView;
        public CaseViewHolder(View itemView) {
            super(itemView);
            photoContainer = (LinearLayout) itemView.findViewById(R.id.id_layout_photo);
            titleView = (TextView) itemView.findViewById(R.id.id_case_name);
            photoView = (ImageView) itemView.findViewById(R.id.id_case_photo);
            countView = (TextView) itemView.findViewById(R.id.id_num_tv);
            descriptionView = (TextView) itemView.findViewById(R.id.id_case_description);
        }
    }
}
