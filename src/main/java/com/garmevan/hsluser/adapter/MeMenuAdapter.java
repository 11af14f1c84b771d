/*
 * Fills the personal-center menu list, where each entry is a map giving an icon resource and a
 * name, and the first row can also show an unread-message badge. onCreate inflates rows into
 * MeMenuHolder, and onBind reads the map at the position. setDataList swaps the list and redraws
 * it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 个人中心菜单适配器
 * <p>
 */

public class MeMenuAdapter extends HeaderFooterAdapter {

    public MeMenuAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object obj) {
        MeMenuHolder menuHolder = (MeMenuHolder) holder;
        Map map = (Map) dataList.get(position);
        // The "icon" value is unboxed to int, so each map must hold an Integer under that key.
        int iconRes = (int) map.get("icon");
        String name = (String) map.get("name");
        // The count is read on every bind, so notifying the adapter refreshes the badge.
        int unreadCount = ViewUtils.getUnreadMessageCount();
        if (unreadCount > 0 && position == 0) {
            menuHolder.unreadView.setVisibility(View.VISIBLE);
            // Counts of two digits or more use the wider oval background.
            if (unreadCount > 9) {
                menuHolder.unreadView.setBackgroundResource(R.drawable.ic_message_red_oval);
            } else {
                menuHolder.unreadView.setBackgroundResource(R.drawable.ic_message_red);
            }
            // Example: 5 shows "5", 12 shows "12" on the oval, and 99 or more shows "99+".
            menuHolder.unreadView.setText(unreadCount < 99 ? unreadCount + "" : "99+");
        } else {
            // Hidden on every other row and when the count is zero, since rows are recycled.
            menuHolder.unreadView.setVisibility(View.GONE);
        }
        menuHolder.iconView.setImageResource(iconRes);
        menuHolder.nameView.setText(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_recyclerview, parent, false);
        return new MeMenuHolder(view);
    }

    class MeMenuHolder extends ClickViewHolder {
        /**
         * 菜单布局
         */
        private final LinearLayout layout;

        /**
         * 菜单图标
         */
        private final ImageView iconView;

        /**
         * 菜单名称
         */
        private final TextView nameView;

        /**
         * 未读
         */
        private final TextView unreadView;

        /**
         * 箭头
         */
        private final ImageView arrowView;

        public MeMenuHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.id_layout_me_item);
            iconView = view.findViewById(R.id.id_item_icon);
            nameView = view.findViewById(R.id.id_item_name);
            unreadView = view.findViewById(R.id.id_unread_tv);
            arrowView = view.findViewById(R.id.id_arrow);
        }
    }
}
