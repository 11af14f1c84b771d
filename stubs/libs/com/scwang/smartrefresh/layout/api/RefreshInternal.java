// Stand-in for SmartRefreshLayout 1.1.0's api.RefreshInternal (not served by any registry): the
// callbacks SmartRefreshLayout makes on its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called when the view's height is known. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** percent is the pulled distance over the view's height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Released past the height: refreshing / loading starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called right after onReleased, when the view starts its refreshing / loading look. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns how long (ms) the finished look stays before the view slides away. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
