/*
 * Supplies ViewPager pages, one new ImageView per URL, with images loaded through GlideUtil.
 * Tapping any page opens ZoomImageActivity with the image info list and the tapped index as
 * extras. setData replaces both lists together and refreshes the pager.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.util.GlideUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> imageUrls;
    private List<Map<String, String>> imageInfos;

    public ImagePagerAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = new ImageView(activity);
        //设置点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开ZoomImageActivity
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                // The list goes into the intent as a Serializable extra, so its implementation
                // must be Serializable or this cast throws. This list is supplied only by setData.
                intent.putExtra("NETLIST", (Serializable) imageInfos);
                intent.putExtra("POSITION", position);//Integer类型
                activity.startActivity(intent);
            }
        });
        String imageUrl = imageUrls.get(position);
        // An empty or null URL skips loading, which leaves a blank page that still responds to
        // taps.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(activity, imageUrl, view);
        }
        //添加到ViewPager
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(List<String> imageUrls, List<Map<String, String>> imageInfos) {
        this.imageUrls = imageUrls;
        this.imageInfos = imageInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged. Because of this, setData shows new images even at positions whose
        // count is unchanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }
}
