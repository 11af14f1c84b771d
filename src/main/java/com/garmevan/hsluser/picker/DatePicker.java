/*
 * Year, month and day wheels confined to an inclusive range stored as yyyyMMdd integers, so
 * comparing and clamping dates is plain integer arithmetic. The year wheel's listener refills the
 * months, which refills the days, and the month listener refills the days. Each refill tries to
 * keep the month or day shown before it. makeWheels reads the settings once, so setters take
 * effect only when called before show. The getters read the wheels and need show to have run.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;
import android.util.TypedValue;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年、月、日选择框
 */
public class DatePicker extends WheelPicker {

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }

    public interface OnWheelChangeListener {
        void onYearChanged(int index, String year);

        void onMonthChanged(int index, String month);

        void onDayChanged(int index, String day);
    }

    // Dates as yyyyMMdd numbers.
    private int startDate = 20000101, endDate = 20501231, selectedDate;
    private boolean showLabel;
    private boolean showCurrentDay;
    private OnDateSelectedListener selectedListener;
    private OnWheelChangeListener wheelListener;
    private WheelView yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        // The superclass constructor's setTextSize(16) dispatches to the override below and stores
        // 16 as raw pixels. This line replaces that value with 16sp converted to pixels.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * @param px 字的大小, 像素
     */
    @Override
    public void setTextSize(int px) {
        // Unlike the base class, the value is stored as pixels with no sp conversion.
        textSize = px;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * The range runs from the earlier to the later of the start and end dates.
     */
    public void setStartDate(int year, int month, int day) {
        // Encodes the date as year*10000 + month*100 + day, so a later date is always a larger
        // number. Month and day values are not range-checked.
        startDate = year * 10000 + month * 100 + day;
    }

    public void setEndDate(int year, int month, int day) {
        endDate = year * 10000 + month * 100 + day;
    }

    public void setSelectedDate(int year, int month, int day) {
        selectedDate = year * 10000 + month * 100 + day;
    }

    /**
     * @param showCurrentDay true 时打开在今天, 不用setSelectedDate给的日期
     */
    public void setShowCurrentDay(boolean showCurrentDay) {
        this.showCurrentDay = showCurrentDay;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelListener = listener;
    }

    public void setDateText(String text) {
        setTitleText(text);
    }

    public String getYear() {
        return yearWheel.getSelectedItem();
    }

    public String getMonth() {
        return monthWheel.getSelectedItem();
    }

    public String getDay() {
        return dayWheel.getSelectedItem();
    }

    private int from() {
        // Taking the min and max keeps the range valid even when start and end were given in
        // reverse order.
        return Math.min(startDate, endDate);
    }

    private int to() {
        return Math.max(startDate, endDate);
    }

    // Months, then days, outside the range are left out in its first and last year and month.
    private void fillMonths(int month, int day) {
        int year = Integer.parseInt(getYear());
        // If the range starts in March of its first year, that year's month wheel starts at 03;
        // every other year starts at 01. The last year is cut off at to()'s month in the same way.
        int first = year == from() / 10000 ? from() / 100 % 100 : 1;
        // The index month - first keeps the previously shown month; a month outside the new list
        // is clamped to the nearest end.
        monthWheel.setItems(TimePicker.range(first, year == to() / 10000 ? to() / 100 % 100 : 12), month - first);
        fillDays(day);
    }

    private void fillDays(int day) {
        // Year and month are combined as yyyyMM so they can be compared with from()/100 and
        // to()/100.
        int yearMonth = Integer.parseInt(getYear()) * 100 + Integer.parseInt(getMonth());
        int first = yearMonth == from() / 100 ? from() % 100 : 1;
        int last = yearMonth == to() / 100 ? to() % 100
                : new GregorianCalendar(yearMonth / 100, yearMonth % 100 - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the same day where possible. If day 31 was shown and the new month has 30 days,
        // the index clamps to the last entry, 30.
        dayWheel.setItems(TimePicker.range(first, last), day - first);
    }

    @Override
    protected void makeWheels() {
        if (showCurrentDay) {
            // Calendar.MONTH is zero-based, so 1 is added to match the one-based encoding.
            Calendar today = Calendar.getInstance();
            setSelectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        }
        // Clamps selectedDate into the range. If it was never set it is 0, so the picker opens at
        // from().
        int date = Math.max(from(), Math.min(selectedDate, to()));
        yearWheel = newWheel(TimePicker.range(from() / 10000, to() / 10000), date / 10000 - from() / 10000,
                new WheelView.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        fillMonths(Integer.parseInt(getMonth()), Integer.parseInt(getDay()));
                        if (wheelListener != null) {
                            wheelListener.onYearChanged(index, getYear());
                        }
                    }
                });
        // The month and day wheels start with placeholder lists that fillMonths at the end
        // replaces.
        monthWheel = newWheel(TimePicker.range(1, 12), 0, new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays(Integer.parseInt(getDay()));
                if (wheelListener != null) {
                    wheelListener.onMonthChanged(index, getMonth());
                }
            }
        });
        dayWheel = newWheel(TimePicker.range(1, 31), 0, new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                if (wheelListener != null) {
                    wheelListener.onDayChanged(index, getDay());
                }
            }
        });
        if (showLabel) {
            // WheelView appends the label only when drawing, so getYear, getMonth and getDay still
            // return bare numbers.
            yearWheel.label = "年";
            monthWheel.label = "月";
            dayWheel.label = "日";
        }
        // Runs last because fillMonths reads the year wheel and writes both the month and day
        // wheels.
        fillMonths(date / 100 % 100, date % 100);
    }

    @Override
    protected void onSubmit() {
        if (selectedListener != null) {
            selectedListener.onDateSelected(getYear(), getMonth(), getDay());
        }
    }
}
