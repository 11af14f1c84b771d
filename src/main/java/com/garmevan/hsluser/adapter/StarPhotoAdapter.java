/*
 * Shows a list of photos, each loaded from its content URL into one image view, with margins that
 * alternate by position. The raw data list is replaced wholesale through setPhotos, which rebinds
 * every item.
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

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarPhotoBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class StarPhotoAdapter extends HeaderFooterAdapter {

    public StarPhotoAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setPhotos(List<StarPhotoBean.StarPhotoMessage.StarPhoto> photos) {
        this.dataList = photos;
        notifyDataSetChanged();
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        StarPhotoBean.StarPhotoMessage.StarPhoto starPhoto = (StarPhotoBean.StarPhotoMessage.StarPhoto) dataList.get(position);

        String url = starPhoto.getContent();

        // Even positions (0, 2, ...) get a 20dp left margin and no right margin, while odd ones
        // get 15dp left and 20dp right. When an even and an odd item sit side by side, this gives
        // 20dp outer edges. The cast needs the image view's parent to be a LinearLayout.
        if (position % 2 == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(20);
            params.rightMargin = 0;
            viewHolder.imageView.requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(15);
            params.rightMargin = ViewUtils.dpToPx(20);
            viewHolder.imageView.requestLayout();
        }

        // An empty or null URL sets the default cover, so the row does not keep whatever a
        // recycled holder last showed.
        if (!TextUtils.isEmpty(url)) {
            GlideUtil.display(mContext, url, viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.bg_cover_default);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_photo_gridview, parent, false);
        return new PhotoViewHolder(view);
    }


    /**
     * Holds the single image view, found once per inflated item.
     */
    class PhotoViewHolder extends ClickViewHolder {
        private final ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.id_image_bg);
        }
    }
}
