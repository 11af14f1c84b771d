/*
 * Extends the SDK WebView to sort every scroll change into reaching the bottom, the top, or the
 * range between them, and forwards the scroll offsets to one optional listener.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Bottom means scaled content height equals visible height plus scroll offset within one
        // pixel, e.g. 2000 × 1.5 = 3000 against 1000 + 2000; it is tested before top.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1f) {
            if (scrollListener!=null) scrollListener.onReachBottom(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            if (scrollListener!=null) scrollListener.onReachTop(l, t, oldl, oldt);
        } else {
            if (scrollListener!=null) scrollListener.onScrolledMiddle(l, t, oldl, oldt);
        }
    }
    private  ScrollStateListener scrollListener;

    /**
     * Only one listener is kept; passing null stops the callbacks.
     */
    public void setOnScrollChangeListener (ScrollStateListener onScrollChangeListener){
        this.scrollListener=onScrollChangeListener;
    }

    public  interface ScrollStateListener{
       void onReachBottom(int l, int t, int oldl, int oldt);
        void onReachTop(int l, int t, int oldl, int oldt);
        void onScrolledMiddle(int l, int t, int oldl, int oldt);
    }

}
