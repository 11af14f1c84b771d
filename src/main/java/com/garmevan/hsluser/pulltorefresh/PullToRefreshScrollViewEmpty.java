/*
 * Pull-to-refresh around a ScrollView; because a ScrollView is a ViewGroup, the base class
 * forwards the layout's child views into it.
 */
package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView, 布局里写的子View放进ScrollView
 */
public class PullToRefreshScrollViewEmpty extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
