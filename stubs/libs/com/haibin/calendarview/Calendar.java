// Stand-in for haibin CalendarView's Calendar (com.haibin.calendarview), which no registry serves:
// one day, with the scheme members the app uses (text, colour codes, background flag).
package com.haibin.calendarview;

public class Calendar {
    int year;
    int month;
    int day;
    boolean currentMonth;
    boolean currentDay;
    private String scheme;
    private int[] schemeColorArray;
    private boolean schemeBg;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    /** Null when the day has no scheme; "" is a scheme without text. */
    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int[] getSchemeColorArray() {
        return schemeColorArray;
    }

    public void setSchemeColorArray(int[] schemeColorArray) {
        this.schemeColorArray = schemeColorArray;
    }

    public boolean isSchemeBg() {
        return schemeBg;
    }

    public void setSchemeBg(boolean schemeBg) {
        this.schemeBg = schemeBg;
    }

    /** yyyyMMdd as a number, which also orders the days. */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    /** yyyyMMdd; CalendarView.setSchemeDate maps are keyed by it. */
    @Override
    public String toString() {
        return String.valueOf(key());
    }
}
