/*
 * ImageView that the user drags around the screen with a finger, kept inside the screen size read
 * at construction. Each move shifts the view by the raw finger delta and rewrites its
 * RelativeLayout margins. Release saves the top-left corner to preferences, and
 * OnSideClickListener hears which half of the screen the finger is on during and after the drag. A
 * press that ends quickly and close to where it began counts as a short click.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

/**
 * 可移动的ImageView
 */
public class MoveImageview extends ImageView {

    private int lastRawX;
    private int lastRawY;
    /**
     * Read once at construction and not refreshed later.
     */
    private int screenWidth;
    private int screenHeight;
    private OnShortClickListener shortClickListener;
    private long downTime;
    private int downRawX;
    private int downRawY;
    private OnSideClickListener sideClickListener;

    public MoveImageview(Context context) {
        super(context);
        initScreenSize();
    }

    public MoveImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    public MoveImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize();
    }

    /**
     * Get the screen size
     */
    private void initScreenSize() {
        screenWidth = ViewUtils.getScreenWidth();
        screenHeight = ViewUtils.getScreenHeight();
    }

    /**
     * 判断触摸动作
     *
     * @param event e
     * @return event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawX;
        int rawY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                // The DOWN position and time are kept apart from lastRaw, which moves with the
                // drag, so a tap can be judged at release.
                downRawX = lastRawX;
                downRawY = lastRawY;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx;
                int dy;
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                // Deltas use raw screen coordinates, so the view's own movement does not feed back
                // into them.
                dx = rawX - lastRawX;
                dy = rawY - lastRawY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // A move that would push any edge off the screen is dropped whole, and lastRaw
                // stays put, so the next delta is measured from the last accepted point; the
                // bottom limit is 22 px short of the screen height.
                if (left < 0) {
                    return true;
                }
                if (right > screenWidth) {
                    return true;
                }
                if (top < 0) {
                    return true;
                }
                if (bottom > screenHeight - 22) {
                    return true;
                }
                layout(left, top, right, bottom);//修改控件本身位置
                // The margins mirror the new position so that a later layout pass by a
                // RelativeLayout parent keeps the view where it was dragged.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getLeft();//修改控件的边距
                layoutParams.topMargin = getTop();
                setLayoutParams(layoutParams);
                float x = event.getRawX();//当前的位置
                // Reported on each accepted move: true while the finger is on the left half, for
                // example x 300 on a 1080 px wide screen.
                if (sideClickListener != null) {
                    if (x > screenWidth / 2) {
                        sideClickListener.onSideMove(false);
                    } else {
                        sideClickListener.onSideMove(true);
                    }
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Left and top are stored under toastx and toasty on every release, tap or drag.
                PreferenceUtil.putInt("toastx", getLeft());
                PreferenceUtil.putInt("toasty", getTop());
                long currentTime = System.currentTimeMillis();
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                if (sideClickListener != null) {
                    if (rawX > (screenWidth / 2)) {
                        sideClickListener.onSideSnap(false, rawX);
                    } else {
                        sideClickListener.onSideSnap(true, rawX);
                    }
                }
                LogUtil.logInfo("-=-=-=", (currentTime + "==" + downTime + "==" + rawX + "==" + downRawX + "==" + rawY + "==" + downRawY));
                // A tap needs under 500 ms and under 10 px on each axis: down at (100, 200) and up
                // at (105, 206) after 300 ms fires onShortClick, if the view is enabled.
                if ((currentTime - downTime < 500) && ((Math.abs(rawX - downRawX)) < 10) && ((Math.abs(rawY - downRawY)) < 10) && shortClickListener != null) {
                    if (isEnabled()) {
                        shortClickListener.onShortClick();
                    }
                }
                break;
        }
        // Every event is consumed and super is not called, so View's standard click handling does
        // not run; taps reach callers only through OnShortClickListener.
        return true;
    }

    public void setOnShortClickListener(OnShortClickListener listener) {
        shortClickListener = listener;
    }

    public void setOnsideClickListener(OnSideClickListener listener) {
        sideClickListener = listener;
    }

    public interface OnShortClickListener {
        /**
         * click event
         */
        void onShortClick();
    }

    public interface OnSideClickListener {
        /**
         * @param isLeft 是否位于屏幕左半边
         */
        void onSideSnap(boolean isLeft, int rawX);

        /**
         * @param isLeft 是否位于屏幕左半边
         */
        void onSideMove(boolean isLeft);
    }
}
