/*
 * Pages through a list of images full-screen, each page a zoomable SubsamplingScaleImageView with
 * an optional title and description. Each list entry is a map whose net key holds a remote URL and
 * whose local key holds a file path. A remote URL wins: Glide downloads it to a file before the
 * view loads it. Tapping an image finishes the hosting activity and returns the whole list under
 * NETLIST. A long press on a remote image is reported to the optional long-click listener with its
 * URL and page index.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ImageScaleUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *  大图浏览
 */
public class ImagePagerAdapter2 extends PagerAdapter {

    private List<Map<String, String>> imageList;
    private Activity activity;

    public ImagePagerAdapter2(Activity activity, List list) {
        this.imageList = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return null == imageList ? 0 : imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_zoom_image, null, false);
        final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view.findViewById(R.id.id_zoom_imageview);
        final TextView descView = (TextView) view.findViewById(R.id.id_desc_tv);
        TextView titleView = (TextView) view.findViewById(R.id.id_title_tv);

        // The keys read are net, local, description and title; missing ones come back null and are
        // handled by the isEmpty checks below.
        Map<String, String> imageMap = imageList.get(position);
        final String netPath = imageMap.get("net"); //网络
        final String localPath = imageMap.get("local"); //本地
        String description = imageMap.get("description"); //描述
        String title = imageMap.get("title"); //标题

        if (!TextUtils.isEmpty(description)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(description);
        } else {
            descView.setVisibility(View.GONE);
        }

        // The title is only set when non-empty; otherwise the view keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //退出页面
                Intent data = new Intent();
                // The cast requires the list's runtime type to be Serializable, such as ArrayList,
                // for it to be put in the Intent.
                data.putExtra("NETLIST", (Serializable) imageList);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();

            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && !TextUtils.isEmpty(netPath)) {
                    listener.onImageLongClick(netPath, position);
                }
                // Returning true consumes the long press, so it does not also trigger the click
                // that finishes the activity, even when no callback was made.
                return true;
            }
        });

        //图片存储为本地地址
        if (!TextUtils.isEmpty(netPath)) {
            Glide.with(activity)
                    .load(netPath)
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File imageFile, Transition<? super File> glideAnimation) {

                            // This localPath shadows the map value; it is the file Glide
                            // downloaded for netPath.
                            String localPath = imageFile.getAbsolutePath();
                            // ImageScaleUtil computes the starting zoom for this file, and
                            // ImageViewState applies it with centre point (0,0) and orientation 0.
                            float scale = ImageScaleUtil.calculateScale(activity, localPath);

                            photoView.setImage(ImageSource.uri(localPath),
                                    new ImageViewState(scale, new PointF(0, 0), 0));

                        }
                    });
        } else if(!TextUtils.isEmpty(localPath)) {
            float scale = ImageScaleUtil.calculateScale(activity, localPath);
            photoView.setImage(ImageSource.uri(localPath),
                    new ImageViewState(scale, new PointF(0, 0), 0));
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate its pages on
        // notifyDataSetChanged, so edits to imageList appear in pages already created.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    private OnImageLongClickListener listener;

    public void setListener(OnImageLongClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageLongClickListener{

        void onImageLongClick(String path, int position);

    }

}
