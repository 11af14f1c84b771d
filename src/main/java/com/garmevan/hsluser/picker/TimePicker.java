/*
 * Hour and minute wheels limited to a start and end time. The hour wheel lists startHour through
 * endHour. The minute wheel is refilled on every hour change, so the first and last hours only
 * offer minutes inside the range. Submit passes the two zero-padded strings; the mode constructor
 * argument is not used.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 时、分选择框
 */
public class TimePicker extends WheelPicker {

    public interface OnTimeSelectedListener {
        void onTimeSelected(String hour, String minute);
    }

    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private int hour, minute;
    private OnTimeSelectedListener listener;
    private WheelView hourWheel, minuteWheel;

    /**
     * @param mode 3 为24小时制, 也是唯一用到的方式
     */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    /**
     * Builds zero-padded strings from first to last inclusive, or an empty list when first > last.
     * For example, range(8, 11) gives "08", "09", "10", "11". DatePicker uses it too.
     */
    static List<String> range(int first, int last) {
        List<String> list = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    public void setStartTime(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setEndTime(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    // Minutes before the start or after the end are left out in the first and last hour.
    private void fillMinutes(int hour, int minute) {
        int first = hour == startHour ? startMinute : 0;
        // Index minute - first keeps the same minute when it is offered; otherwise the index
        // clamps. Example: start 9:30, hour 9, previous minute 10 gives the list 30..59 and index
        // -20, which clamps to "30".
        minuteWheel.setItems(range(first, hour == endHour ? endMinute : 59), minute - first);
    }

    @Override
    protected void makeWheels() {
        hourWheel = newWheel(range(startHour, endHour), hour - startHour, new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // The hour is startHour + index because the list begins at startHour. The current
                // minute text is parsed so that minute survives the hour change.
                fillMinutes(startHour + index, Integer.parseInt(minuteWheel.getSelectedItem()));
            }
        });
        // Created empty and filled on the next line, since fillMinutes needs both wheels to exist.
        minuteWheel = newWheel(new ArrayList<String>(), 0, null);
        fillMinutes(startHour + hourWheel.getSelectedIndex(), minute);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimeSelected(hourWheel.getSelectedItem(), minuteWheel.getSelectedItem());
        }
    }
}
