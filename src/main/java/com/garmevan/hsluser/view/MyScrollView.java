/*
 * ScrollView that passes every scroll position change to one optional listener.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听滚动变化的ScrollView
 */
public class MyScrollView extends ScrollView {
    private ScrollListener scrollListener;//自定义接口

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the scroll state is already updated; l and t are the new
        // horizontal and vertical offsets, and oldl and oldt the previous ones.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the callbacks.
     */
    public void setOnScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * @param l current l
         * @param t current t
         * @param oldl old l
         * @param oldt old t
         */
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
