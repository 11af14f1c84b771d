/*
 * Renders FoundItem posts in a ListView. Each row shows an avatar, a user name, a post date,
 * category-tagged text, comment and like counts, an optional picture and an optional set of label
 * chips. getView reuses the convertView with a FoundViewHolder cached in its tag, reads every
 * field of the item first, then fills the views. Because rows are recycled, each optional part is
 * explicitly shown or hidden on every bind. showLabels rebuilds the chip area from scratch each
 * time it is called.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.FoundBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.List;

public class FoundListAdapter extends BaseListAdapter<FoundBean.FoundMessage.FoundItem> {

    public FoundListAdapter(Activity activity, List<FoundBean.FoundMessage.FoundItem> list) {
        super(activity, list);
    }

    /**
     * Clears the container first so a recycled row never keeps chips from an earlier item. For a
     * null or empty array it stops there and leaves the container empty. A new FlowLayout is
     * created on each call, with raw 10 px padding on the container and dp-based spacing between
     * chips.
     */
    private void showLabels(RelativeLayout relativeLayout, String[] labels) {
        relativeLayout.removeAllViews();
        if (labels == null || labels.length == 0) return;
        FlowLayout flowLayout = new FlowLayout(activity);
        relativeLayout.addView(flowLayout);
        relativeLayout.setPadding(10, 10, 10, 10);
        flowLayout.setHorizontalSpacing(ViewUtils.dpToPx(6));
        flowLayout.setVerticalSpacing(ViewUtils.dpToPx(10));
        flowLayout.removeAllViews();
        // Inflates one chip per array entry in order, so an empty entry still produces a chip with
        // no text.
        for (int i = 0; i < labels.length; i++){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_tab_recycler, null, false);
            TextView tabViewTitle = view.findViewById(R.id.id_tab_view);
            tabViewTitle.setText(labels[i]);
            flowLayout.addView(view);
        }
    }

    /**
     * Replaces the list reference and redraws every visible row from it.
     */
    public void setItems(List<FoundBean.FoundMessage.FoundItem> items) {
        dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.item_layout_found_pager_list, viewGroup, false);
        final FoundViewHolder holder = FoundViewHolder.from(view);
        FoundBean.FoundMessage.FoundItem item = dataList.get(i);
        int categoryId = item.getCategoryId();
        String categoryName = item.getCategoryName();
        String headerUrl = item.getAvatarImageUrl();
        String name = item.getUsername();
        long putTime = item.getAddTime();
        String imageUrl = item.getImageUrl();
        String content = item.getContent();
        int saying = item.getEvaluationNum();
        int like = item.getLikeNum();
        String labels = item.getLabel();
        // Only the date part of the item's add time, given in milliseconds, is shown.
        String time = DateFormatUtil.formatMillis(putTime, "yyyy-MM-dd");
        // only category 2 shows the poster's avatar; 1 and 3 use the default icon
        switch ((int)categoryId) {
            case 1:
                holder.avatar.setImageResource(R.drawable.ic_default_found);
                break;
            case 2:
                if (!TextUtils.isEmpty(headerUrl)) {
                    GlideUtil.display(activity, headerUrl, holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.drawable.ic_default_found);
                }
                break;
            case 3:
                holder.avatar.setImageResource(R.drawable.ic_default_found);
                break;
        }
        // When there is a picture, the picture and standView are shown and messageLayout gets a
        // top margin of 0. When there is none, both are hidden and the margin becomes 12 dp.
        // Either way the params change in place, so requestLayout is needed.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            holder.standView.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams)holder.messageLayout.getLayoutParams()).topMargin = 0;
            holder.messageLayout.requestLayout();
            GlideUtil.display(activity, imageUrl, holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.standView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)holder.messageLayout.getLayoutParams()).topMargin = ViewUtils.dpToPx(12);
            holder.messageLayout.requestLayout();
        }
        holder.userName.setText(name);
        holder.putTime.setText(time);
        // For example, category "Tips" with content "Hello" gives 【Tips】Hello. The category name
        // also appears on its own in foundType.
        holder.content.setText("【" + categoryName + "】" + content);
        holder.foundType.setText(categoryName);
        // The counts are turned into strings by concatenation, because setText(int) would treat
        // the number as a string resource id.
        holder.saying.setText(saying + "");
        holder.likeCount.setText(like + "");
        // Labels arrive as one comma-separated string. split drops trailing empty pieces, so
        // "a,b," gives two chips, while "a,,b" keeps the empty middle piece and gives three.
        if (TextUtils.isEmpty(labels)) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            String[] list = labels.split(",");
            showLabels(holder.container, list);
        }
        return view;
    }

    public static class FoundViewHolder {
        private final ImageView avatar;
        private final TextView userName;
        private final TextView putTime;
        private final TextView content;
        private final TextView foundType;
        private final TextView saying;
        private final TextView likeCount;
        private final ImageView image;
        private final RelativeLayout container;
        private final View standView;
        private final LinearLayout messageLayout;

        public FoundViewHolder(View view) {
            avatar = view.findViewById(R.id.id_user_header);
            userName = view.findViewById(R.id.id_user_name);
            putTime = view.findViewById(R.id.id_put_time);
            content = view.findViewById(R.id.id_content);
            foundType = view.findViewById(R.id.id_found_type);
            saying = view.findViewById(R.id.id_found_saying);
            likeCount = view.findViewById(R.id.id_found_like);
            image = view.findViewById(R.id.id_found_image);
            container = view.findViewById(R.id.id_container);
            standView = view.findViewById(R.id.id_stand_view);
            messageLayout = view.findViewById(R.id.id_layout_message);
        }

        /**
         * Caches the eleven view lookups in the row's tag, so they run once per inflated view.
         */
        public static FoundViewHolder from(View view) {
            FoundViewHolder holder = (FoundViewHolder) view.getTag();
            if (holder == null) {
                holder = new FoundViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
