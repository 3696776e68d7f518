/*
 * Time helpers built on the server-synchronized clock from EasyServerTime and on the local clock:
 * current timestamps, calendar-day comparison, countdown formatting, formatted server time and a
 * time-of-day range check. All Calendar and SimpleDateFormat work here uses the device's default
 * time zone.
 */
package com.u17173.game.operation.util;

import com.u17173.easy.common.time.EasyServerTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 获取当前本地时间戳（毫秒为单位）
     */
    public static long getCurrentLocalTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前服务器时间 Date
     */
    public static Date getCurrentServerTimeDate() {
        return new Date(EasyServerTime.getInstance().getServerTimeMillis());
    }

    /**
     * 获取当前服务器时间戳（毫秒为单位）
     */
    public static long getCurrentServerTimeMillis() {
        return EasyServerTime.getInstance().getServerTimeMillis();
    }

    /**
     * 获取当前服务器时间戳（秒为单位）
     */
    public static long getCurrentServerTimeSecond() {
        return EasyServerTime.getInstance().getServerTimeSecond();
    }

    /**
     * 比较两个时间所在日期的先后
     */
    public static int compareDay(long milliseconds1, long milliseconds2) {
        // Returns 1, 0 or -1 by comparing calendar dates only, ignoring the time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(milliseconds2);

        // Packs the date as year*10000 + month*100 + day. Month is 0-based (0..11) and day is at
        // most 31, so each fits in two digits and order is kept: month 2 day 1 gives Y*10000+201,
        // which is greater than month 1 day 28 at Y*10000+128.
        long n1 = year * 10000 + month * 100 + day;
        long n2 = calendar2.get(Calendar.YEAR) * 10000 + calendar2.get(Calendar.MONTH) * 100 + calendar2.get(Calendar.DATE);

        if (n1 > n2) {
            return 1;
        } else if (n1 == n2) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 格式化倒计时时间
     */
    public static String formatLeftTime(long millis) {
        // The hours are not capped at 24. For example, 3725000 ms gives 3725 s, which is hour 1,
        // min 2, second 5, shown as "01:02:05"; 360000000 ms gives "100:00:00".
        long sec = millis / 1000;
        int hour = (int) (sec / 3600);
        int min = (int) (sec % 3600 / 60);
        int second = (int) (sec % 3600 % 60);
        StringBuilder result = new StringBuilder();
        if (hour < 10) {
            result.append("0");
        }
        result.append(hour).append(":");

        if (min < 10) {
            result.append("0");
        }
        result.append(min).append(":");

        if (second < 10) {
            result.append("0");
        }
        result.append(second);
        return result.toString();
    }

    /**
     * Hour of day (0..23) of the server-time instant, in the default time zone.
     */
    public static int getHour() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentServerTimeMillis());
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static String getTimeSecond() {
        return String.valueOf(getCurrentServerTimeSecond());
    }

    public static String getTime() {
        // A new formatter is created on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date(getCurrentServerTimeMillis()));
        return time;
    }

    /**
     * Checks only the time of day of d against "HH:mm:ss" bounds, with both ends included. All
     * three values are parsed onto the same base day, so a range whose start is later than its end
     * matches nothing.
     */
    public static boolean inTimeRange(Date d, String startT, String endT) {

        Calendar now = Calendar.getInstance();
        now.setTime(d);
        //当前时间
        String timeNow = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        try {
            Date timeNow2 = sdf.parse(timeNow);
            Date startTime2 = sdf.parse(startT);
            Date endTime2 = sdf.parse(endT);

            if (timeNow2.getTime() >= startTime2.getTime() && timeNow2.getTime() <= endTime2.getTime()) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            // If a bound cannot be parsed, the time is treated as in range.
            return true;
        }
    }
}
