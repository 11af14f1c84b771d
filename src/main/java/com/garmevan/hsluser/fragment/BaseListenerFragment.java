/*
 * Pushes a content view up by the height that the soft keyboard or the navigation keys take from
 * the bottom of the window. setViews must supply the watched root and the content view before
 * watchKeyboard registers a global layout listener. On each layout, that listener compares the
 * bottom of the visible frame with the stored full screen height and hands the difference to
 * adjustBottomMargin, which writes it as a bottom margin. initWindowState seeds fullScreen and
 * fullBottom, and the listener re-reads fullBottom whenever the navigation bar state it sees
 * changes.
 */
package com.garmevan.hsluser.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garmevan.hsluser.callback2.Marker;
import com.garmevan.hsluser.util.NavigationBarUtil;
import com.garmevan.hsluser.util.ViewUtils;

/**
 * 根据软键盘或虚拟按键占用的高度调整底部边距的Fragment基类
 */

public abstract class BaseListenerFragment extends BaseFragment implements Marker {
    //实现监听全局布局的需要 START
    private View watchedView;
    //上一次可见区域的底部位置
    private int lastBottom;
    /**
     * The view whose bottom margin is rewritten; its layout params must be RelativeLayout or
     * LinearLayout params, or the margin is left alone.
     */
    private View contentView;

    /**
     * The last navigation bar state seen; when a layout reports a different one, fullBottom is
     * read again from the screen height.
     */
    private boolean fullScreen;
    //设备真实的全屏高度
    private int fullBottom;
    //实现监听全局布局的需要 END

    public void setViews(View watchedView, View contentView) {
        this.watchedView = watchedView;
        this.contentView = contentView;
    }

    /**
     * Each call adds another global layout listener to watchedView, and none is removed here.
     * Nothing happens if setViews has not supplied a root view yet.
     */
    public void watchKeyboard(final boolean enable) {
        if (watchedView == null) {
            return;
        }
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                watchedView.getWindowVisibleDisplayFrame(r);
                boolean hasNavBar = NavigationBarUtil.hasNavigationBar(activity.getWindowManager());
                if (fullScreen != hasNavBar) {
                    fullBottom = ViewUtils.getScreenHeight();
                    fullScreen = hasNavBar;
                }
                //记录的高度小于可见区域底部时以可见区域底部为准
                if (fullBottom < r.bottom) {
                    // A visible bottom larger than the recorded height raises the record, so the
                    // margin computed next is 0 rather than negative.
                    fullBottom = r.bottom;
                }
                //fullBottom是屏幕真实高度,r.bottom是可见区域的底部位置
                int bottomMarginHeight = fullBottom - r.bottom;
                //只有高度发生改变时才进行处理
                if (lastBottom != r.bottom) {
                    // Example: fullBottom 1920 and a visible bottom of 1100 give 820. lastBottom
                    // starts at 0, so the first layout with a nonzero bottom always gets here, and
                    // a repeat of the same bottom is skipped even if fullBottom has changed.
                    adjustBottomMargin(bottomMarginHeight);
                    // This is stored even when adjustBottomMargin returned early, so a missing
                    // content view is not retried until the bottom changes.
                    lastBottom = r.bottom;
                }
            }
        });
    }

    protected void adjustBottomMargin(int bottomMarginHeight) {
        if (contentView == null) {
            return;
        }
        // For HomePageFragment the margin is 48dp smaller, so with no keyboard (a height of 0)
        // this writes minus 48dp in pixels.
        if (this instanceof HomePageFragment) {
            //HomePageFragment需要单独适配
            if (bottomMarginHeight < 0) {
                return;
            }
            if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView
                        .getLayoutParams();
                params.bottomMargin = bottomMarginHeight - ViewUtils.dpToPx(48);
            } else if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                params.bottomMargin = bottomMarginHeight - ViewUtils.dpToPx(48);
            } else {
                return;
            }
        } else {
            if (bottomMarginHeight < 0) {
                return;
            }
            if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView
                        .getLayoutParams();
                params.bottomMargin = bottomMarginHeight;
            } else if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                params.bottomMargin = bottomMarginHeight;
            } else {
                return;
            }
        }

        // Changing the params field alone does not lay the view out again; the early returns above
        // skip this call.
        contentView.requestLayout();
    }

    @Override
    public void initWindowState() {
        super.initWindowState();
        // Without an activity, fullScreen keeps its default of false, while fullBottom is still
        // read.
        if (activity != null) {
            //判断是否存在虚拟按键
            fullScreen = NavigationBarUtil.hasNavigationBar(activity.getWindowManager());
        }
        //获取屏幕高度
        fullBottom = ViewUtils.getScreenHeight();
    }
}
