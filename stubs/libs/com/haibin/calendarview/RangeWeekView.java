// Stand-in for haibin CalendarView's RangeWeekView (not served by any registry): one week row of a
// range-selecting calendar, drawn like MonthView but without a row offset; onDrawSelected also
// learns whether the days beside are selected.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeWeekView extends BaseView {
    public RangeWeekView(Context context) {
        super(context);
    }

    /** Returns whether the scheme is still to be drawn. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    void drawItem(Canvas canvas, Calendar calendar, int x, int y, int index) {
        boolean hasScheme = calendar.getScheme() != null;
        boolean selected = mParent.isSelected(calendar);
        boolean pre = index > 0 && mParent.isSelected(mItems.get(index - 1));
        boolean next = index < mItems.size() - 1 && mParent.isSelected(mItems.get(index + 1));
        if ((!selected || onDrawSelected(canvas, calendar, x, hasScheme, pre, next)) && hasScheme) {
            onDrawScheme(canvas, calendar, x, selected);
        }
        onDrawText(canvas, calendar, x, hasScheme, selected);
    }
}
