/*
 * ListView that returns false from interception for moves that are at least as horizontal as they
 * are vertical, leaving them to its children, and only lets its own interception logic run when a
 * move is more vertical.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView拦截事件
 */
public class IntercepterListView extends ListView {

    private int downY;
    private int downX;

    public IntercepterListView(Context context) {
        super(context);
    }

    public IntercepterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntercepterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getY();
            downX = (int) event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A zero field means no DOWN was recorded, so the first MOVE becomes the reference
            // point.
            if (downY == 0) {
                downY = (int) event.getY();
            }
            if (downX == 0) {
                downX = (int) event.getX();
            }
            int nowY = (int) event.getY();
            int nowX = (int) event.getX();
            int offsetY = Math.abs(nowY - downY);
            int offsetX = Math.abs(nowX - downX);
            // 水平移动不小于垂直移动时不拦截
            if (offsetY > offsetX) {
                // The reference point advances only on vertical moves, so horizontal travel adds
                // up from the last vertical one; a move of 5 px down and 20 px right returns
                // false.
                downY = nowY;
                downX = nowX;
                return super.onInterceptTouchEvent(event);
            } else {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
