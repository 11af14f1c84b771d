/*
 * The page-keeping pager from UnLoadingViewPager, with a nested listener interface that adds no
 * methods to ViewPager's page listener.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页用的不销毁页面的ViewPager
 */
public class UnLoadingMainViewPager extends UnLoadingViewPager {

    public interface PageChangeListener extends OnPageChangeListener {
    }

    public UnLoadingMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
