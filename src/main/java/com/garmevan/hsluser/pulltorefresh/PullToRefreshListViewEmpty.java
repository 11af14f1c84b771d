/*
 * The ListView pull-to-refresh with setAdapter forwarded to the inner ListView, so callers need
 * not fetch that view first.
 */
package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 下拉刷新的ListView, 可直接设置adapter
 */
public class PullToRefreshListViewEmpty extends PullToRefreshListView {

    public PullToRefreshListViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
