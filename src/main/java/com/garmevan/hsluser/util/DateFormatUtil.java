/*
 * Formats either a given epoch-millisecond instant or the current time as text, using a
 * caller-supplied SimpleDateFormat pattern.
 */
package com.garmevan.hsluser.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /**
     * Each call builds its own formatter, so no formatter state is shared between threads; the
     * default time zone and locale apply.
     */
    public static String formatMillis(long millis, String pattern) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static String formatNow(String pattern) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }
}
