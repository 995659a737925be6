/*
 * Helpers for dates. They parse text as either a full date-time or a date alone, format a Date
 * back to text, name the weekday in Chinese, and count whole days between two dates.
 */
package com.torlavik.kernel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The full date-time pattern is tried first. A date-only string fails it, gives null, and is
     * then parsed by the date pattern. If neither pattern matches, the result is null.
     */
    public static Date parse(String str) {
        Date date = str2Date(str, FORMAT_YMDHMS);
        return date != null ? date : str2Date(str, FORMAT_YMD);
    }

    public static Date str2Date(String str, String format) {
        try {
            // A new SimpleDateFormat is made on each call, using the default locale and time zone.
            // A null string throws NullPointerException, which is caught, so it also gives null.
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String date2Str(Date date, String format) {
        return date == null ? "" : new SimpleDateFormat(format).format(date);
    }

    public static String dateToWeek(String str) {
        Date date = parse(str);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 indexes the array.
        // For example, MONDAY (2) gives index 1, which is 星期一.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int differentDaysByMillisecond(Date date1, Date date2) {
        // The millisecond gap is divided by 86,400,000 and truncated toward zero, so 36 hours
        // counts as 1 day and 23 hours as 0. The result is negative when date2 is earlier than
        // date1.
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
    }
}
