// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView), which no registry serves:
// only the members the app calls. A week-day bar over a ViewPager of months (1971-2055); each
// month is drawn by the MonthView subclass the layout names in its month_view attribute. Taps
// select a range (first tap the start, the next the end), asked first of the intercept listener.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    /**
     * The year range is fixed here; haibin's CalendarView reads it from the min_year and max_year
     * attributes.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private final ViewPager mPager;
    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private String mMonthViewClass;
    Map<String, Calendar> mSchemes = new HashMap<>();
    private Calendar mSelectStart;
    private Calendar mSelectEnd;
    private int mLastYear;
    private OnCalendarInterceptListener mInterceptListener;
    private OnCalendarRangeSelectListener mRangeSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;

    public interface OnCalendarInterceptListener {
        /** True keeps the day from being selected. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                mMonthViewClass = attrs.getAttributeValue(i);
            }
        }
        // The week bar here is fixed and starts on Sunday; haibin's takes its first day and bar
        // class from the week_start_with and week_bar_view attributes.
        LinearLayout weekBar = new LinearLayout(context);
        for (char weekDay : "日一二三四五六".toCharArray()) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(String.valueOf(weekDay));
            weekBar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);
        mPager = new ViewPager(context);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (MAX_YEAR - MIN_YEAR + 1) * 12;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView monthView = newMonthView();
                java.util.Calendar first = java.util.Calendar.getInstance();
                first.clear();
                first.set(MIN_YEAR + position / 12, position % 12, 1);
                first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
                monthView.setup(CalendarView.this, first, 42, position % 12 + 1);
                container.addView(monthView);
                return monthView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setCurrentItem(index(getCurYear(), getCurMonth()), false);
        mLastYear = getCurYear();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MIN_YEAR + position / 12;
                if (mMonthChangeListener != null) {
                    mMonthChangeListener.onMonthChange(year, position % 12 + 1);
                }
                if (year != mLastYear && mYearChangeListener != null) {
                    mYearChangeListener.onYearChange(year);
                }
                mLastYear = year;
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (6 * 56 * getResources().getDisplayMetrics().density + 0.5f)));
    }

    private MonthView newMonthView() {
        try {
            return (MonthView) Class.forName(mMonthViewClass).getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("month_view must name a MonthView class: " + mMonthViewClass, e);
        }
    }

    private static int index(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public void scrollToCalendar(int year, int month, int day) {
        if (year >= MIN_YEAR && year <= MAX_YEAR) {
            mPager.setCurrentItem(index(year, month));
        }
    }

    /** Days are looked up by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        redraw();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    private void redraw() {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            mPager.getChildAt(i).invalidate();
        }
    }

    boolean isSelected(Calendar calendar) {
        if (mSelectStart == null) {
            return false;
        }
        int end = mSelectEnd == null ? mSelectStart.key() : mSelectEnd.key();
        return calendar.key() >= mSelectStart.key() && calendar.key() <= end;
    }

    void onDayClick(Calendar calendar) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (calendar.year < MIN_YEAR || calendar.year > MAX_YEAR) {
            if (mRangeSelectListener != null) {
                mRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        boolean isEnd = mSelectStart != null && mSelectEnd == null && calendar.key() >= mSelectStart.key();
        if (isEnd) {
            mSelectEnd = calendar;
        } else {
            mSelectStart = calendar;
            mSelectEnd = null;
        }
        if (mRangeSelectListener != null) {
            mRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
        redraw();
    }
}
