/*
 * A custom View that draws a vertical list of strings with the selected one centred between two
 * divider lines. Touch moves are accumulated in dragY. Drawing treats selectedIndex - dragY /
 * itemHeight as the fractional position under the centre. On release that position is rounded to
 * the nearest item, dragY is reset and the new index is reported. In cycle mode indexes wrap
 * modulo the item count; otherwise dragging stops at the first and last item.
 */
package com.garmevan.hsluser.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 中间一行是选中项, 上下各显示offset行; 拖动或点一行后停在最近的一项
 */
public class WheelView extends View {

    /**
     * 选中行上下两条分隔线: 颜色、透明度, ratio是两端各空出的宽度比例
     */
    public static class DividerConfig {
        /**
         * The alpha is applied after the color and replaces the color's own alpha byte. A ratio of
         * 0.1 leaves 10% of the width empty at each end of a line.
         */
        private int color = 0xFF83CDE6;
        private int alpha = 220;
        private float ratio = 0.1f;

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }

    interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float dragY;
    private float lastY;
    private float downY;
    // Set by WheelPicker before the wheel is shown.
    String label = "";
    float textSize;
    float lineSpace;
    int offset;
    int selectedColor;
    int normalColor;
    int shadowColor;
    boolean cycle;
    DividerConfig divider;
    OnItemSelectListener listener;

    public WheelView(Context context) {
        super(context);
    }

    void setItems(List<String> items, int index) {
        this.items = items;
        // Clamps the index into the list, or to 0 for an empty list. Resetting dragY drops any
        // drag in progress. The list is kept by reference.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        dragY = 0;
        invalidate();
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    String getSelectedItem() {
        return items.get(selectedIndex);
    }

    private float itemHeight() {
        // Row height in pixels, for example 48px text with a multiplier of 2.5 gives 120px rows.
        return textSize * lineSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 2*offset+1 rows, for example offset 3 with 120px rows gives 840px,
        // which the parent's spec may override.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * (2 * offset + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cy = getHeight() / 2f;
        float w = getWidth();
        paint.setColor(shadowColor);
        // A band behind the selected row; it is transparent unless setShadowColor was used.
        canvas.drawRect(0, cy - h / 2, w, cy + h / 2, paint);
        paint.setColor(divider.color);
        paint.setAlpha(divider.alpha);
        canvas.drawLine(w * divider.ratio, cy - h / 2, w * (1 - divider.ratio), cy - h / 2, paint);
        canvas.drawLine(w * divider.ratio, cy + h / 2, w * (1 - divider.ratio), cy + h / 2, paint);
        int n = items.size();
        // The shadow and dividers are drawn even when the list is empty.
        if (n == 0) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Offset from a row's centre to the text baseline, so text is vertically centred on each
        // row.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // pos is the (fractional) index under the middle line while dragging.
        float pos = selectedIndex - dragY / h;
        // Covers the visible rows plus one extra on each side, so rows partly scrolled in at the
        // edges are drawn. For example, pos 4.3 with offset 3 loops i from 0 to 9.
        for (int i = (int) Math.floor(pos) - offset - 1; i <= Math.ceil(pos) + offset + 1; i++) {
            // In cycle mode i wraps, so with n = 5, i = -1 gives (−1 % 5 + 5) % 5 = 4, the last
            // item. Without cycle, indexes outside the list are skipped.
            int k = cycle ? (i % n + n) % n : i;
            if (k < 0 || k >= n) {
                continue;
            }
            // Only a row within half a row height of the centre gets the selected color.
            paint.setColor(Math.abs(i - pos) < 0.5f ? selectedColor : normalColor);
            canvas.drawText(items.get(k) + label, w / 2, cy + (i - pos) * h + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = items.size();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Stops parent views such as scroll containers from taking over the vertical move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down makes dragY positive, which lowers pos and brings earlier
                // items to the centre.
                dragY += event.getY() - lastY;
                lastY = event.getY();
                if (!cycle) {
                    // Without cycle, dragY is kept between the values that centre the last and the
                    // first item. For example, selectedIndex 2, n 5 and 100px rows give a range of
                    // -200 to 200.
                    dragY = Math.max((selectedIndex - n + 1) * itemHeight(), Math.min(dragY, selectedIndex * itemHeight()));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap brings the tapped row to the middle.
                if (Math.abs(event.getY() - downY) < itemHeight() / 4) {
                    // A move under a quarter row counts as a tap. Setting dragY to the centre
                    // minus the tap point makes the rounding below pick the tapped row. For
                    // example, a tap 200px below the centre with 100px rows selects two items
                    // further on.
                    dragY = getHeight() / 2f - event.getY();
                }
                int index = Math.round(selectedIndex - dragY / itemHeight());
                dragY = 0;
                if (n > 0) {
                    // Wrapping or clamping is needed because a tap or a rounded drag can land
                    // outside 0..n-1.
                    selectedIndex = cycle ? (index % n + n) % n : Math.max(0, Math.min(index, n - 1));
                    if (listener != null) {
                        // Fires on every release with items, even when the index did not change.
                        listener.onItemSelected(selectedIndex);
                    }
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the move and up events coming to this view after
        // the down event.
        return true;
    }
}
