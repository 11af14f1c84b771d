/*
 * Slides all of its children together along x by translation. An offset of 0 shows them in place,
 * and an offset equal to the panel's width pushes them fully past the right edge. A sideways
 * finger move beyond the touch slop is taken from the children and followed directly. On release
 * the panel animates to whichever end is nearer, and the listener hears which one.
 */
package com.garmevan.hsluser.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可横向滑开的面板: 打开时内容在原位, 关上时内容滑出右边. 可以用手横滑开关, 也可以调open/close
 */
public class SwipeView extends FrameLayout {

    public interface OnStateChangeListener {
        void onOpened();

        void onClosed();
    }

    /**
     * Pixels the finger must travel sideways before the gesture is taken away from the children.
     */
    private final int touchSlop;
    private OnStateChangeListener listener;
    /**
     * Where the finger went down. A drag adds the finger's travel since then to startX.
     */
    private float downX;
    /**
     * The offset when the finger went down, so a drag can begin from a half-open panel and not
     * jump.
     */
    private float startX;
    /**
     * Set once a move passes the slop. Each new DOWN clears it, so a later tap still reaches the
     * children.
     */
    private boolean dragging;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Offset 0 is the open end. It is the only value slideTo reports as opened.
     */
    public void open() {
        slideTo(0);
    }

    public void close() {
        slideTo(getWidth());
    }

    /**
     * Moves every child at once, with no animation, so they stay aligned while the finger drags.
     */
    private void setOffset(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(x);
        }
    }

    /**
     * The first child's translation stands for the whole panel because setOffset and slideTo give
     * all children the same value. With no children it reads as 0, which is open.
     */
    private float offset() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getTranslationX();
    }

    /**
     * The listener is called right after the animations are started, not when they end, so it runs
     * while the children are still moving.
     */
    private void slideTo(final float x) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(x);
        }
        if (listener != null) {
            if (x == 0) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both fields are recorded here as well as in onTouchEvent, because once a child takes the
        // DOWN, only the intercept sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startX = offset();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed before the switch and clamped to 0..width. For example, with width 300, startX
        // 0, a DOWN at 100 and the finger at 260, x = 160.
        float x = Math.max(0, Math.min(startX + ev.getX() - downX, getWidth()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startX = offset();
                break;
            case MotionEvent.ACTION_MOVE:
                setOffset(x);
                break;
            // With width 300, a release at x = 160 closes the panel (160 > 150), and a release at
            // exactly 150 opens it again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the width it closes, otherwise it opens again.
                slideTo(x > getWidth() / 2f ? getWidth() : 0);
                break;
        }
        // Claims every event so the rest of the gesture stays here. This includes a DOWN that no
        // child consumed.
        return true;
    }
}
