/*
 * ViewPager that never takes touch input, so pages change only from code, and whose measured
 * height follows the child at the current item index.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 不响应滑动、高度随当前页变化的ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param measureSpec 高度的测量规格
     * @param view        当前页的View
     * @return 高度
     */
    private int measureChildHeight(int measureSpec, View view) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the parent's size. AT_MOST takes the smaller of the child's height and the
        // limit: a limit of 800 with a child of 500 gives 500. UNSPECIFIED takes the child's
        // height, or 0 when there is no child.
        if (mode != MeasureSpec.EXACTLY) {
            int h = 0;
            if (view != null) {
                h = view.getMeasuredHeight();
            }
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(h, size);
            } else {
                size = h;
            }
        }
        return size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and from onInterceptTouchEvent lets every touch pass on to children
        // or parents, so swipes never page.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*不拦截触摸事件，交给子View处理*/
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(getCurrentItem());
        if (view != null) {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureChildHeight(heightMeasureSpec, view));
    }
}
