/*
 * Accepts a string as an IMEI only if the whole string is 14 to 17 digits and not only zeros, so
 * "00000000000000" is rejected.
 */
package com.u17173.android.did.util;

import android.text.TextUtils;

public class ImeiChecker {
    /**
     * IMEI 为 14 至 17 位数字。
     */
    public static final String IMEI_REGEX = "[0-9]{14,17}";

    public static boolean isValid(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        // 每位必须是数字
        if (!imei.matches(IMEI_REGEX)) {
            return false;
        }
        // 排除全零的IMEI
        return !imei.matches("0+");
    }
}
