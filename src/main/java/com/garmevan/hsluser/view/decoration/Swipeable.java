/*
 * Lets swipe code ask any implementing row which view to move and how far it may go.
 */
package com.garmevan.hsluser.view.decoration;

import android.view.View;

/**
 * 可侧滑的行 (由ViewHolder实现): 滑动的View和它最多滑开的宽度
 */
public interface Swipeable {

    float getMaxSwipeWidth();

    View getSwipeView();
}
