/*
 * Fills a grid with ProductApart cells, each showing a name and an image that GlideUtil loads from
 * a URL. When the URL is null or empty, a default product drawable is shown instead. Every cell's
 * image height is forced to one value, read from ViewUtils.getItemWidth when the adapter is built.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ApartBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ApartGridAdapter extends BaseListAdapter {

    /**
     * Read once in the constructor, so later changes to what getItemWidth returns do not affect an
     * adapter that already exists.
     */
    private int imageHeight;

    public ApartGridAdapter(Activity context, List apartLists) {
        super(context, apartLists);
        imageHeight = ViewUtils.getItemWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_market_main_gridview, null, false);
        }
        ApartViewHolder holder = ApartViewHolder.from(convertView);
        ApartBean.ProductApart apart = (ApartBean.ProductApart) dataList.get(position);
        String URL = apart.getImageUrl();
        String apartName = apart.getName();
        holder.nameText.setText(apartName);
        // Both branches set the image, so a recycled cell never keeps the previous item's picture.
        if (TextUtils.isEmpty(URL)) {
            holder.imageView.setImageResource(R.drawable.bg_default_product);
        } else {
            GlideUtil.display(activity, URL, holder.imageView);
        }
        ((LinearLayout.LayoutParams)holder.imageView.getLayoutParams()).height = imageHeight;
        holder.imageView.requestLayout();
        return convertView;
    }

    static class ApartViewHolder {
        public final ImageView imageView;
        public final TextView nameText;

        public ApartViewHolder(View view) {
            imageView = view.findViewById(R.id.id_apart_iv);
            nameText = view.findViewById(R.id.id_apart_tv);
        }

        public static ApartViewHolder from(View view){
            ApartViewHolder holder = (ApartViewHolder) view.getTag();
            if (holder == null) {
                holder = new ApartViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
