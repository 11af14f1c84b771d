/*
 * Builds a swipe-menu creator for a RecyclerView that gives each row one right-side delete item
 * and leaves the left menu empty. The creator keeps the Activity so it can read resources and
 * construct the menu item on each call.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.garmevan.hsluser.R;

public class SwipeMenuFactory {

    /**
     * 右侧菜单创建工厂
     */
    public static SwipeMenuCreator createSwipeMenuCreator(final Activity activity) {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

                // A new item is built on every onCreateMenu call, so rows never share an item
                // instance.
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackground(R.drawable.shape_recycler_delete);
                deleteItem.setText("删除");
                deleteItem.setTextColor(activity.getResources().getColor(R.color.color_white));
                deleteItem.setTextSize(14);
                // Sizes are given in dp and turned into pixels: 80dp wide and 86dp tall.
                deleteItem.setWidth(ViewUtils.dpToPx(80));
                deleteItem.setHeight(ViewUtils.dpToPx(86));
                swipeRightMenu.addMenuItem(deleteItem);// 添加一条右侧菜单，右侧可以添加多个菜单。

            }
        };
    }
}
