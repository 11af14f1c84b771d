/*
 * Wraps one scrollable view made by a subclass in a FrameLayout and turns a vertical drag that
 * starts at its top (or, in BOTH mode, at its bottom) into a pull-to-refresh.
 * onInterceptTouchEvent records where the finger went down and takes over the gesture once
 * startPull sees a drag past the touch slop in a direction the content cannot scroll. onTouchEvent
 * then moves the content by half the drag and shows the progress bar past the threshold. On
 * release with the bar visible and a listener set, the content parks one threshold away and the
 * listener is called; onRefreshComplete ends the refresh and slides the content back.
 */
package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载: 包住一个可滚动的View, 在顶部下拉或在底部上拉并松手后通知监听器
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** 下拉和上拉 */
        BOTH,
        /** 只有下拉 */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    private final T refreshableView;
    // Shown in the gap the content leaves once pulled far enough, and while refreshing.
    private final ProgressBar progressBar;
    private final int touchSlop;
    /**
     * Pull distance of 60dp in pixels that the content must travel before a release starts a
     * refresh; it is also where the content parks while refreshing.
     */
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean pulling;
    private boolean pullDown;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(INVISIBLE);
        // Added first, so it lies under the refreshable view and shows only in the gap the pulled
        // content opens; super.addView goes straight to FrameLayout and skips the forwarding
        // override below.
        super.addView(progressBar, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The subclass hook runs inside this constructor, before the subclass's own field
        // initializers, so it must not depend on them.
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Children from a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layout children arrive after the constructor, so the refreshable view already exists
        // here; a content view that is not a ViewGroup leaves them beside it in this frame.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * 刷新结束, 内容回到原位
     */
    public void onRefreshComplete() {
        refreshing = false;
        progressBar.setVisibility(INVISIBLE);
        refreshableView.animate().translationY(0);
    }

    /**
     * Starts a pull when dy, the finger's travel from downY, passes the touch slop: downward when
     * the content cannot scroll further up, upward only in BOTH mode when it cannot scroll further
     * down. Example: slop 8, dy 20, content at its top gives a down pull with the bar at the top
     * edge. Returns whether a pull is under way, which stays true until the next down or release.
     */
    private boolean startPull(float dy) {
        boolean down = dy > touchSlop && !refreshableView.canScrollVertically(-1);
        if (down || dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            pulling = true;
            pullDown = down;
            ((LayoutParams) progressBar.getLayoutParams()).gravity =
                    Gravity.CENTER_HORIZONTAL | (down ? Gravity.TOP : Gravity.BOTTOM);
            progressBar.requestLayout();
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing no gesture is taken, so touches reach the content under its parked
        // offset.
        if (refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            startPull(ev.getY() - downY);
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            // Reached only when no child took the down event; downY is reset the same way as in
            // onInterceptTouchEvent.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling || startPull(dy)) {
                    // The content follows the finger at half speed, only in the pull's direction.
                    float pull = (pullDown ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
                    refreshableView.setTranslationY(pull);
                    // The bar's visibility records whether a release will refresh: with a 120px
                    // threshold the finger must travel 240px, since the content moves at half
                    // speed.
                    progressBar.setVisibility(Math.abs(pull) < threshold ? INVISIBLE : VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A release refreshes only when the last move reached the threshold and a
                    // listener is set; otherwise the content springs back.
                    refreshing = listener != null && progressBar.getVisibility() == VISIBLE;
                    if (!refreshing) {
                        onRefreshComplete();
                    } else if (pullDown) {
                        refreshableView.animate().translationY(threshold);
                        listener.onPullDownToRefresh(this);
                    } else {
                        refreshableView.animate().translationY(-threshold);
                        listener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        return true;
    }
}
