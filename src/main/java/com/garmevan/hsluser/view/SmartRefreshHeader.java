/*
 * A pull-to-refresh header for the SmartRefresh layout that shows a single small bold status line.
 * As a pull progresses the layout calls onStateChanged, which sets the prompt text for each state.
 * When a refresh ends, onFinish shows success or failure and returns 500, so the result stays
 * visible for that many milliseconds before the header retracts. Drag, animation and color
 * callbacks are left empty, so the header does not animate with the drag or take theme colors, and
 * getView returns the header itself for the layout to insert.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

/**
 * smartrefresh 自定义header
 */

public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView statusText;

    public SmartRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        statusText = new TextView(context);

        statusText.setTextSize(10);
        ViewUtils.setBold(new TextView[]{statusText});
        statusText.setTextColor(context.getResources().getColor(R.color.color_999999));
        // The text is added at wrap-content size, and its gravity is set to bottom next, so it
        // sits at the lower edge of the horizontally centered layout.
        addView(statusText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ((LayoutParams) statusText.getLayoutParams()).gravity = Gravity.BOTTOM;
        statusText.requestLayout();
        // The 40 dp minimum height gives the status line room inside the header.
        setMinimumHeight(ViewUtils.dpToPx(40));
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean primary, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {

        // The result text replaces the refreshing prompt until the state changes again.
        statusText.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content rather than staying fixed behind
        // it.
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }


    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // None shares the pull prompt, so the text resets when the layout returns to rest; states
        // not listed leave the current text unchanged.
        switch (newState){
            case None:
            case PullDownToRefresh:
                statusText.setText("赶紧下拉吖");
                break;
            case Refreshing:
                statusText.setText("刷新数据哈...");
                break;
            case ReleaseToRefresh:
                statusText.setText("赶紧放开我吧");
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, which is why onHorizontalDrag does nothing.
        return false;
    }
}
