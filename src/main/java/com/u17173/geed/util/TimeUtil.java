/*
 * Compares "yyyy-MM-dd HH:mm:ss" strings against a server clock, which is device time in seconds
 * plus an offset held by ConfigCentre. Every string goes through timeToDate, which never returns
 * null: on an empty or unparsable string it falls back to ten minutes before device time. The
 * comparisons work in whole seconds, so parsed millisecond values are divided by 1000 before they
 * are compared.
 */
package com.u17173.geed.util;

import com.u17173.geed.ConfigCentre;
import com.u17173.http.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static long getServerTime() {
        // Returns seconds, not milliseconds, so callers multiply by 1000 before building a Date.
        long t = System.currentTimeMillis() / 1000;
        return t + ConfigCentre.getInstance().getServerTimeOffset();
    }

    public static long getTimeMills(String dateStr) {
        return timeToDate(dateStr).getTime();
    }

    public static String getTodayServerStr() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Shows server time, not device time, formatted in the device's default time zone.
        date.setTime(getServerTime() * 1000);
        return f.format(date);
    }

    public static String getTodayStr() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return f.format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Compares calendar days in the default time zone rather than a 24-hour span, so 23:59 and
        // 00:01 of the next day count as different days.
        boolean sameDay = cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        return sameDay;
    }

    public static boolean isTimeAfterNow(String dateStr) {
        Date date = timeToDate(dateStr);
        long t = date.getTime() / 1000;
        return t > getServerTime();
    }

    public static boolean isTimeBeforeNow(String dateStr) {
        Date date = timeToDate(dateStr);
        long t = date.getTime() / 1000;
        return t < getServerTime();
    }

    /**
     * 判断是否在时间范围内
     */
    public static boolean isTimeInRang(String beginStr, String endStr) {
        Date beginDate = timeToDate(beginStr);
        Date endDate = timeToDate(endStr);

        long t = getServerTime();

        long beginTime = beginDate.getTime() / 1000;
        long endTime = endDate.getTime() / 1000;
        // Both ends are inclusive; if end is earlier than begin, no time falls inside the range.
        if (t >= beginTime && t <= endTime) {
            return true;
        }
        return false;
    }

    public static boolean isToday(String dateStr) {
        Date date1 = timeToDate(dateStr);
        Date date2 = new Date();
        // Today is judged by server time, so a device clock set wrong by the stored offset still
        // gives the server's date.
        date2.setTime(getServerTime() * 1000);
        return isSameDay(date1, date2);
    }

    public static Date timeToDate(String dateStr) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (StringUtil.isNotEmpty(dateStr)) {
            try {
                return f.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback is 60*10*1000 = 600,000 ms before device time (not server time); at 12:00:00 it
        // yields 11:50:00.
        Date date1 = new Date();
        date1.setTime(System.currentTimeMillis() - 60 * 10 * 1000);
        return date1;
    }


}
