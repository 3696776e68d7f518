/*
 * Builds a 32-character id from the Android ID, or a random UUID when that ID is invalid, followed
 * by the current time in milliseconds and random digits.
 */
package com.u17173.easy.common;

import android.content.Context;

import java.util.Random;
import java.util.UUID;

public class EasyRandom {

    public static String create32Random(Context context) {
        /*
        获取AndroidId : 1.有效AndroidId字符截取前16位
                        2.无效AndroidId生成UUID去除"-", 截取前16位

        拼接成符合规则字符串：AndroidId(最多16位) + 时间戳, 超过29位部分移除

        生成随机数字补齐32位, 仍不足32位时用"x"补齐
         */
        String androidId = EasyDevice.getAndroidId(context);
        boolean checkAndroidId = EasyDevice.checkAndroidIdValid(androidId);
        String endString = "";
        if (!checkAndroidId) {
            androidId = UUID.randomUUID().toString().replace("-", "");
        }
        // Example: a 16-character Android ID plus a 13-digit millisecond time gives 29 characters.
        if (androidId.length() > 16) {
            endString = androidId.substring(0, 16);
        } else {
            endString = androidId;
        }
        StringBuilder stringBuilder = new StringBuilder(endString);
        long timeMillis = System.currentTimeMillis();
        stringBuilder.append(timeMillis);
        // Keeps at most 29 characters, leaving room for at least 3 random digits.
        if (stringBuilder.length() > 32 - 3) {
            stringBuilder = stringBuilder.delete(32 - 3, stringBuilder.length());
        }
        int needNumberCount = 32 - stringBuilder.length();
        // With 29 characters, 3 digits are needed. nextInt(1000) then gives 0 to 999, which is
        // zero-padded to three places, so 7 becomes "007" and the total is 32.
        int maxNumberCount = (int) Math.pow(10, needNumberCount);
        Random random = new Random();
        int i = random.nextInt(maxNumberCount);
        stringBuilder.append(String.format("%0" + needNumberCount + "d", i));
        if (stringBuilder.length() == 32) {
            return stringBuilder.toString();
        }

        if (stringBuilder.length() > 32) {
            return stringBuilder.substring(0, 32);
        }

        for (int j = 0, count = 32 - stringBuilder.length(); j < count; j++) {
            stringBuilder.append("x");
        }

        return stringBuilder.toString();
    }
}
