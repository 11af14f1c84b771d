/*
 * Shows one row per PhotoPrice: its title plus two priced choices, taken from the first two
 * entries of its effect image list, each with a checkbox. A checkbox click only forwards the
 * chosen entry to the OnPhotoSelectListener. The checked states are rebuilt on each bind from
 * selectedPhotos, so a choice persists only once the owner passes an updated list to
 * setSelectedPhotos. Rows with fewer than two entries hide the price section.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.PhotoPriceBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HousePhotoAdapter extends HeaderFooterAdapter {
    private OnPhotoSelectListener listener;
    /**
     * Starts empty, so no box is checked before setSelectedPhotos is called. The setter stores the
     * given list object itself, so later changes to that list show on the next redraw.
     */
    private List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> selectedPhotos = new ArrayList<>();

    public HousePhotoAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public interface OnPhotoSelectListener{
        void onPhotoSelected(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean photo);
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPhotos(List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
        HousePhotoViewHolder myHolder = (HousePhotoViewHolder) holder;
        PhotoPriceBean.PhotoPrice photo = (PhotoPriceBean.PhotoPrice) dataList.get(RealPosition);
        String title = photo.getTitle();
        final List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> effectImageDetailsVos = photo.getEffectImageDetailsVos();
        // Index 0 is treated as the normal option and index 1 as the 3D one. Entries past index 1
        // are ignored, and a null or one-item list hides parentLayout.
        if ((effectImageDetailsVos != null) && (effectImageDetailsVos.size() >= 2)) {
            myHolder.parentLayout.setVisibility(View.VISIBLE);
            final PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean photoNormalBean = effectImageDetailsVos.get(0);
            final PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean photo3dBean = effectImageDetailsVos.get(1);
            String photoNormal = photoNormalBean.getName();
            String photoNormalPrice = photoNormalBean.getPrice();
            String photo3d = photo3dBean.getName();
            String photo3dPrice = photo3dBean.getPrice();
            myHolder.normalText.setText(photoNormal);
            myHolder.normalPriceText.setText("￥" + photoNormalPrice);
            myHolder.threeDText.setText(photo3d);
            myHolder.threeDPriceText.setText("￥" + photo3dPrice);
            // Click listeners are reattached on each bind so they capture this row's beans, not
            // those of a row the holder showed earlier.
            myHolder.normalCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoSelected(photoNormalBean);
                    }
                }
            });
            myHolder.threeDCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoSelected(photo3dBean);
                    }
                }
            });
            // Membership uses List.contains, so it depends on the bean's equals, and a null
            // selectedPhotos leaves both boxes unchecked. Setting both states on every bind keeps
            // recycled rows from showing stale checks.
            if ((selectedPhotos != null) && (selectedPhotos.contains(photoNormalBean))) {
                myHolder.normalCheckBox.setChecked(true);
            } else {
                myHolder.normalCheckBox.setChecked(false);
            }
            if ((selectedPhotos != null) && (selectedPhotos.contains(photo3dBean))) {
                myHolder.threeDCheckBox.setChecked(true);
            } else {
                myHolder.threeDCheckBox.setChecked(false);
            }
        } else {
            myHolder.parentLayout.setVisibility(View.GONE);
        }
        ViewUtils.setBold(new TextView[]{myHolder.locationText, myHolder.normalPriceText, myHolder.threeDPriceText});
        // Only the first data row gets a 20 dp top margin on the location block. Other rows are
        // reset to 0, because a recycled holder may still carry the larger margin.
        if (RealPosition == 0) {
            ((LinearLayout.LayoutParams) myHolder.locationLayout.getLayoutParams()).topMargin = ViewUtils.dpToPx(20);
        } else {
            ((LinearLayout.LayoutParams) myHolder.locationLayout.getLayoutParams()).topMargin = 0;
        }
        myHolder.locationLayout.requestLayout();
        myHolder.locationText.setText(title);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_house_photo_recyclerview, parent, false);
        return new HousePhotoViewHolder(view);
    }

    /**
     * Holds the views of one row, built in onCreate from item_choose_house_photo_recyclerview.
     */
    class HousePhotoViewHolder extends ClickViewHolder {
        private final TextView threeDPriceText;
        private final TextView threeDText;
        private final TextView normalPriceText;
        private final TextView normalText;
        private final LinearLayout parentLayout;
        private final CheckBox normalCheckBox;
        private final CheckBox threeDCheckBox;
        private final LinearLayout locationLayout;
        private final TextView locationText;

        public HousePhotoViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.id_parent_layout);
            locationLayout = view.findViewById(R.id.id_layout_location);
            locationText = view.findViewById(R.id.id_house_location);
            normalText = view.findViewById(R.id.id_house_photo_normal);
            normalPriceText = view.findViewById(R.id.id_house_photo_normal_price);
            normalCheckBox = view.findViewById(R.id.id_normal_check_box);
            threeDText = view.findViewById(R.id.id_house_photo_3d);
            threeDPriceText = view.findViewById(R.id.id_house_photo_3d_price);
            threeDCheckBox = view.findViewById(R.id.id_3d_check_box);
        }
    }
}
