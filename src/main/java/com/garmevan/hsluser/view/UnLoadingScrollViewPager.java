/*
 * A page-keeping pager whose swipeable flag is cleared, so touch never changes the page and only
 * setCurrentItem does.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不销毁页面、不能滑动换页的ViewPager
 */
public class UnLoadingScrollViewPager extends UnLoadingViewPager {

    public UnLoadingScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeable = false;
    }
}
