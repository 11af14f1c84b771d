/*
 * The main-page pager with swiping off, so pages change only through setCurrentItem.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页用的不销毁页面、不能滑动换页的ViewPager
 */
public class UnLoadingScrollMainViewPager extends UnLoadingMainViewPager {

    public UnLoadingScrollMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeable = false;
    }
}
