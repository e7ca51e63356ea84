package com.garvinix.cn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Weekday names from Sunday: index Calendar.DAY_OF_WEEK - 1, or day tag "1".."7" minus 1
     * (so tag "1" is Sunday).
     */
    public static final String[] Days = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * A timestamp usable in a file name, e.g. "2024-03-05-18-30-00".
     */
    public static String getDateTimeFromMillisecond(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(millis));
    }
}
