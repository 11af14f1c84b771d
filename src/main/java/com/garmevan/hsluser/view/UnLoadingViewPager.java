package com.garmevan.hsluser.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不销毁页面的ViewPager: 每一页建好后一直保留
 */
public class UnLoadingViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** false 时不能滑动换页, 只能用代码换页 */
    boolean swipeable = true;

    /** 适配器上次报的页数 */
    private int pages;

    public UnLoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A limit past any page count: every page is made and none is destroyed.
        setOffscreenPageLimit(Short.MAX_VALUE);
    }

    /**
     * Callers refill their page list in place without telling the adapter; the pager takes up a
     * changed number of pages itself before it measures or changes page.
     */
    private void takeUpPages() {
        if (getAdapter() != null && getAdapter().getCount() != pages) {
            pages = getAdapter().getCount();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        pages = adapter == null ? 0 : adapter.getCount();
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        takeUpPages();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        takeUpPages();
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        takeUpPages();
        super.setCurrentItem(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }
}
