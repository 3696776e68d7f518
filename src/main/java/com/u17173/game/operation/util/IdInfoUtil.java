/*
 * Works out an age from an ID number and decides whether that person is underage. getAgeFromId
 * takes the birth date out of the number and parses it as yyyyMMdd. getAgeByDate then compares it
 * with the server time, taking off a year when this year's birthday has not yet come. isUnderage
 * compares the age with the adultAge from the server config and turns any parse or range error
 * into the localized ID-incorrect message.
 */
package com.u17173.game.operation.util;

import android.content.Context;

import com.u17173.game.operation.G17173;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证工具类
 */
public class IdInfoUtil {
    /**
     * 根据身份证算出年龄
     *
     * @param idNo 身份证号
     * @return 年龄
     */
    private static int getAgeFromId(String idNo) {
        String birthdayStr;
        // A 15-character number holds a 6-digit birth date at positions 6 to 11 and gets "19" in
        // front. An 18-character number holds 8 digits at positions 6 to 13.
        if (idNo.length() == 15) {
            birthdayStr = "19" + idNo.substring(6, 12);
        } else if (idNo.length() == 18) {
            birthdayStr = idNo.substring(6, 14);
        } else {
            throw new IllegalArgumentException("id no length is " + idNo.length());
        }
        // The default locale formatter is created on every call, so no formatter is shared between
        // threads.
        SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date birthday = birthdayFormat.parse(birthdayStr);
            if (birthday == null) {
                throw new IllegalArgumentException("birthday is parse error");
            }
            return getAgeByDate(birthday);
        } catch (ParseException e) {
            throw new IllegalArgumentException("birthday is parse error");
        }
    }

    /**
     * 根据出生年月日计算年龄
     * @param birthDay 出生日期
     * @return 年龄
     */
    public static int getAgeByDate(Date birthDay) {
        // 当前时间
        Calendar cal = Calendar.getInstance();
        // 服务器时间
        long serverTimeMillis = TimeUtil.getCurrentServerTimeMillis();
        // Server time is used and not the device clock, so changing the phone's clock does not
        // change the age.
        cal.setTime(new Date(serverTimeMillis));
        // 判断出生日期是否大于当前时间
        long timeToBirthday = cal.getTimeInMillis() - birthDay.getTime();
        // A birth date after the current server time is rejected, and isUnderage turns this into
        // the ID-incorrect message.
        if (timeToBirthday < 0) {
            throw new IllegalArgumentException("current time is illegal");
        }
        // 获取当前时间的年月日
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        // 获取生日的年月日
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // 计算年龄
        int age = yearNow - yearBirth;

        // 按照月份和日期校正年龄，今年生日未到则减一岁
        if (monthNow == monthBirth) {
            // For example, with a birth in month 5 and a current month of 3, twenty years later,
            // the age is 20 - 1 = 19. In the same month, day 10 against a birth day of 15 also
            // takes off one.
            if (dayOfMonthNow < dayOfMonthBirth) {
                // 如果月份相同，并且目前的日期小于生日的天，则age--；
                age--;
            }
        } else {
            // 如果当前月份小于，生日中的月份。age--；
            if (monthNow < monthBirth) {
                age--;
            }
        }
        return age;
    }

    /**
     * 检测是否未成年
     *
     * @param context 应用上下文
     * @param idNo    用户身份证号码
     * @exception IllegalArgumentException 身份证号码不正确
     * @return 是否是未成年
     */
    public static boolean isUnderage(Context context, String idNo) {
        boolean isUnder;
        try {
            int age = getAgeFromId(idNo);
            // Strictly less than adultAge counts as underage, so reaching exactly that age is
            // adult.
            isUnder = age < G17173.getInstance().getServerConfig().adultAge;
        } catch (IllegalArgumentException e) {
            // Errors about length, parsing and future dates all come out with the same localized
            // message.
            throw new IllegalArgumentException(ResUtil.getString(context, "g17173_user_id_incorrect"));
        }
        return isUnder;
    }
}
