/*
 * Shows a grid of photos whose entries are string maps, loading each cell's image from the map's
 * "local" value. getView reuses convertView when the grid supplies one. PhotoViewHolder keeps the
 * looked-up ImageView in the view's tag, so findViewById runs once per cell view.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;
import java.util.Map;

public class PhotoGridAdapter2 extends BaseListAdapter {

    public PhotoGridAdapter2(Activity activity, List dataList) {
        super(activity,dataList);
    }

    /**
     * Swaps only the list reference and does not itself call notifyDataSetChanged, so the grid
     * shows the new photos only after the caller refreshes it.
     */
    public void updatePhotos(List dataList){
        this.dataList=dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_single_photo_gridview,null,false);
        }
        PhotoViewHolder photoViewHolder=PhotoViewHolder.fromView(convertView);
        Map<String,String> photo=(Map<String,String>)dataList.get(position);

        String path=photo.get("local");
        GlideUtil.display(activity,path, photoViewHolder.photoView);
        return convertView;
    }

    /**
     * 包装类 itemHolder
     */
    static class PhotoViewHolder {
        public final ImageView photoView;

        public PhotoViewHolder(View view) {
            photoView=(ImageView) view.findViewById(R.id.id_item_iv);
        }

        public static PhotoViewHolder fromView(View view){
            // On the first call for a view there is no tag, so a holder is built and stored in it.
            // Later calls on the same recycled view get that holder back.
            PhotoViewHolder holder=(PhotoViewHolder)view.getTag();
            if(holder==null){
                holder=new PhotoViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
