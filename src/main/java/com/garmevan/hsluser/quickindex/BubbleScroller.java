/*
 * Draws a vertical bar of section titles whose slices split the view's height in proportion to
 * each section's weight from a SectionIndexer, with the current section's title over a filled
 * circle. A touch maps the finger's height to the section whose slice holds it, reports position
 * and section to the listener on every event, and reports separately when the section changes.
 */
package com.garmevan.hsluser.quickindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边索引条: 各段标题从上往下排, 高度与段的条目数成比例; 当前段的标题画在圆圈里
 */
public class BubbleScroller extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer indexer;
    private OnSectionScrollListener listener;
    private int currentSection;

    public BubbleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScrollerListener(OnSectionScrollListener listener) {
        this.listener = listener;
    }

    public void setSectionScrollAdapter(SectionIndexer indexer) {
        this.indexer = indexer;
        invalidate();
    }

    public void setCurrentSection(int section) {
        currentSection = section;
        invalidate();
    }

    /**
     * Sum of all weights, recomputed on each call; a zero sum turns off drawing and touch.
     */
    private int totalWeight() {
        int total = 0;
        for (int i = 0; i < indexer.getSectionCount(); i++) {
            total += indexer.getSectionWeight(i);
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexer == null || totalWeight() == 0) {
            return;
        }
        float unit = (float) getHeight() / totalWeight();
        float top = 0;
        float x = getWidth() / 2f;
        for (int i = 0; i < indexer.getSectionCount(); i++) {
            // Centre of this section's slice: height 300 with weights 2 and 1 gives unit 100, so
            // centres at 100 and 250.
            float cy = top + indexer.getSectionWeight(i) * unit / 2;
            if (i == currentSection) {
                paint.setColor(0xFF1ACE9B);
                canvas.drawCircle(x, cy, paint.getTextSize() * 0.8f, paint);
            }
            paint.setColor(i == currentSection ? 0xFFFFFFFF : 0xFF666666);
            // Shifting by half of ascent plus descent centres the glyphs vertically on cy.
            canvas.drawText(indexer.getSectionTitle(i), x, cy - (paint.ascent() + paint.descent()) / 2, paint);
            top += indexer.getSectionWeight(i) * unit;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexer == null || totalWeight() == 0) {
            return false;
        }
        // Clamped so a finger dragged above or below the bar still picks the first or last
        // section.
        float percentage = Math.max(0, Math.min(event.getY() / getHeight(), 1));
        // The section whose share of the bar holds the finger.
        float target = percentage * totalWeight();
        int section = 0;
        int end = indexer.getSectionWeight(0);
        // Walks sections until the running weight reaches the target: weights 2 and 1 with target
        // 2.5 stop at section 1. The count bound keeps the last section for any target past the
        // end.
        while (end < target && section < indexer.getSectionCount() - 1) {
            end += indexer.getSectionWeight(++section);
        }
        if (listener != null) {
            listener.onScrollPositionChanged(percentage, section);
        }
        if (section != currentSection) {
            setCurrentSection(section);
            if (listener != null) {
                listener.onSectionChanged(section);
            }
        }
        return true;
    }
}
