/*
 * Adds a divider after each RecyclerView item: getItemOffsets reserves room after every child
 * equal to the divider's size, and onDraw paints the divider into that room. Orientation 1 draws
 * horizontal lines below items across the width; any other value draws vertical lines right of
 * items down the height. The two margins shorten the line at its start and end.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分隔线: 画在每项之后, 两端可留边距
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /** 0 横向排列 (竖线), 1 纵向排列 (横线) */
    private final int orientation;
    private Drawable divider;
    private int leftMargin;
    private int rightMargin;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The theme's list divider until setDivider is called.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setLeftMargin(int px) {
        leftMargin = px;
    }

    public void setRightMargin(int px) {
        rightMargin = px;
    }

    private int size() {
        // Thickness along the list: intrinsic height for horizontal lines, intrinsic width for
        // vertical ones; zero without a drawable, so no room is reserved.
        return divider == null ? 0 : orientation == 1 ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // Translation is added so the line follows items that are animating.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft() + leftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size());
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                // For vertical lines leftMargin trims the top and rightMargin the bottom.
                divider.setBounds(left, parent.getPaddingTop() + leftMargin,
                        left + size(), parent.getHeight() - parent.getPaddingBottom() - rightMargin);
            }
            divider.draw(c);
        }
    }
}
