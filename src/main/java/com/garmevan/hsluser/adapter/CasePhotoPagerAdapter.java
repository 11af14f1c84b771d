/*
 * Pages through one case's photos, one page per image. Each page has Glide download its image to a
 * local file and then shows that file in a subsampling, zoomable view at a scale computed for it.
 * Taps and long presses on a page go to the single listener if one is set, and a long press
 * carries that page's URL.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.util.ImageScaleUtil;

import java.io.File;
import java.util.List;

/**
 * 工程实例下的图片浏览
 */
public class CasePhotoPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<CaseImageBean.CaseImage.ImagesBean> images;
    public CasePhotoPagerAdapter(Activity activity, List<CaseImageBean.CaseImage.ImagesBean> images) {
        super();
        this.activity = activity;
        this.images = images;
    }
    @Override
    public int getCount() {
        // get item count - equal to number of images
        return images==null?0:images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String imageUrl =images.get(position).getImageUrl();
        // Inflated with no parent; the page is added to the container by hand further down.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_case_photo_page,null,false);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.id_image_bg);
        // downloadOnly delivers a local file instead of a decoded bitmap, and the subsampling view
        // then decodes from that path; the callback arrives asynchronously after this method has
        // returned.
        Glide.with(activity).load(imageUrl)
                .downloadOnly(
                        new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File file, Transition<? super File> animation) {
                                // The scale from ImageScaleUtil becomes the initial zoom in the
                                // view state, paired with a centre point of (0,0) and orientation
                                // 0.
                                float scale = ImageScaleUtil.calculateScale(activity,file.getAbsolutePath());
                                imageView.setImage(ImageSource.uri(file.getAbsolutePath()) ,
                                        new ImageViewState(scale, new PointF(0, 0), 0));
                            }
                        }
                );

        // set click listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPhotoClick();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener!=null){
                    listener.onPhotoLongClick(imageUrl);
                }
                // Returning true consumes the long press, whether or not a listener is set.
                return true;
            }
        });
        // The pager expects instantiateItem to add the page to the container itself; the returned
        // view then serves as the key for isViewFromObject and destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
    /**
     * Read when an event happens and not when a page is built, so a listener set after pages exist
     * still receives their clicks.
     */
    private OnPhotoClickListener listener;
    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener{
        void onPhotoClick();
        void onPhotoLongClick(String imageUrl);
    }
}
