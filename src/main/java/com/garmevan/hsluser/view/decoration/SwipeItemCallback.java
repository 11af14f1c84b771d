package com.garmevan.hsluser.view.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * 向左滑一行, 露出它后面的按钮 (最多滑开getMaxSwipeWidth); 松手时滑过一半就停在滑开处, 否则合上.
 * 这一行不会被滑走, 滑开后按钮可以点
 */
public class SwipeItemCallback extends ItemTouchHelper.Callback {

    private String tag;
    // Where the swipe view stood when the current swipe began.
    private float startX;

    /**
     * @param tag 滑开的行的swipeView带上这个tag, 合上时去掉
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return holder instanceof Swipeable ? makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Never reached: the thresholds below keep every swipe from completing.
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        if (holder instanceof Swipeable) {
            startX = ((Swipeable) holder).getSwipeView().getTranslationX();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // The swipe view keeps its place; the row itself never moved.
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = ((Swipeable) holder).getSwipeView();
        float max = ((Swipeable) holder).getMaxSwipeWidth();
        float x;
        if (isCurrentlyActive) {
            x = Math.max(-max, Math.min(startX + dX, 0));
        } else {
            // Released: settle open or closed while the helper runs its return animation.
            x = view.getTranslationX() < -max / 2 ? -max : 0;
            view.setTag(x < 0 ? tag : null);
        }
        view.setTranslationX(x);
    }
}
