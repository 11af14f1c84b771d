/*
 * Shows local photos in a grid where each item is a map with a file path under "local" and a
 * selection flag under "ischeck". On a tap, the flag is written into the item map, and the map is
 * added to or removed from selectedList. The flag therefore survives view recycling, and the
 * caller reads the picks through getSelectedList. New picks are capped: existingCount plus the
 * current picks is compared with maxCount, and both counts come from setCounts.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGridAdapter extends BaseListAdapter {

    private List<Map<String, String>> selectedList = new ArrayList<>();
    private int existingCount;
    private int maxCount;

    public List<Map<String, String>> getSelectedList() {
        return selectedList;
    }

    /**
     * Until this is called, both counts are 0, so every attempt to select a photo is refused.
     */
    public void setCounts(int existingCount, int maxCount) {
        this.existingCount = existingCount;
        this.maxCount = maxCount;
    }

    public PhotoGridAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public void setItems(List items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_gridview, null, false);
        }
        final Map<String, String> item = (Map<String, String>) dataList.get(position);
        final String localPath = item.get("local");
        String isCheck = item.get("ischeck");

        final PhotoViewHolder holder = PhotoViewHolder.getOrCreate(convertView);
        ImageView thumbnail = holder.thumbnail;
        GlideUtil.display(activity, localPath, thumbnail);
        // Only the exact string "0" shows as unselected. Any other value, including a missing key,
        // shows as selected.
        if ("0".equals(isCheck)) {
            holder.checkIcon.setImageResource(R.mipmap.ic_select_false);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.ic_select_true);
        }
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts photos already held plus this batch. For example, with
                // existingCount 3 and maxCount 9, a seventh pick is refused once six are selected,
                // and the toast reports 6.
                int count = existingCount + selectedList.size();
                // Reads the flag from the map at click time rather than the value captured at
                // bind, so repeated taps see the latest state.
                if ("0".equals(item.get("ischeck"))) {
                    if (count >= maxCount) {
                        Toast.makeText(activity, "此次最多只能选择" + selectedList.size() + "张图片!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.put("ischeck", "1");
                    selectedList.add(item);
                    holder.checkIcon.setImageResource(R.mipmap.ic_select_true);
                } else {
                    item.put("ischeck", "0");
                    selectedList.remove(item);
                    holder.checkIcon.setImageResource(R.mipmap.ic_select_false);
                }
            }
        });

        return convertView;
    }

    static class PhotoViewHolder {
        public final ImageView thumbnail;
        public final LinearLayout clickLayout;
        public final ImageView checkIcon;

        public PhotoViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.id_item_iv);
            clickLayout = (LinearLayout) view.findViewById(R.id.id_layout_click);
            checkIcon = (ImageView) view.findViewById(R.id.id_ischek_iv);
        }

        public static PhotoViewHolder getOrCreate(View convertView) {
            PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PhotoViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
