// Stand-in for haibin CalendarView's BaseView (not served by any registry): a grid of days, seven a
// row, that its subclasses draw cell by cell with the paints and sizes below.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    /**
     * Text colours are fixed here; haibin's BaseView takes them from the CalendarView layout
     * attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected Paint mCurDayTextPaint = textPaint(0xFFFF0000);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    /** Text baseline from the top of a cell. */
    protected float mTextBaseLine;
    CalendarView mParent;
    final List<Calendar> mItems = new ArrayList<>();
    private float mDownX;
    private float mDownY;

    public BaseView(Context context) {
        super(context);
        // Cells are always 56dp high here; haibin's reads the height from the calendar_height
        // attribute.
        mItemHeight = dpToPx(56);
        mSelectedPaint.setColor(0xFF1ACE9B);
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(textSize);
        }
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Called before each drawing, once mItemWidth / mItemHeight are known. */
    protected void onPreviewHook() {
    }

    /** Fills the grid with count days from first on, for the given month (1-12). */
    void setup(CalendarView parent, java.util.Calendar first, int count, int month) {
        mParent = parent;
        mItems.clear();
        java.util.Calendar day = (java.util.Calendar) first.clone();
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            Calendar item = new Calendar();
            item.year = day.get(java.util.Calendar.YEAR);
            item.month = day.get(java.util.Calendar.MONTH) + 1;
            item.day = day.get(java.util.Calendar.DAY_OF_MONTH);
            item.currentMonth = item.month == month;
            item.currentDay = item.year == today.get(java.util.Calendar.YEAR)
                    && day.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR);
            mItems.add(item);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Draws one cell; index is the cell's place in mItems. */
    abstract void drawItem(Canvas canvas, Calendar calendar, int x, int y, int index);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItems.size() / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar item = mItems.get(i);
            Calendar scheme = mParent.mSchemes.get(item.toString());
            item.setScheme(scheme == null ? null : scheme.getScheme());
            item.setSchemeColorArray(scheme == null ? null : scheme.getSchemeColorArray());
            item.setSchemeBg(scheme != null && scheme.isSchemeBg());
            drawItem(canvas, item, i % 7 * mItemWidth, i / 7 * mItemHeight, i);
        }
    }

    /** A tap on a cell goes to CalendarView.onDayClick. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (index >= 0 && index < mItems.size()) {
                mParent.onDayClick(mItems.get(index));
            }
        }
        return true;
    }
}
