/*
 * Number formatting helper.
 */
package com.u17173.game.operation.util;

import java.util.Locale;

public class MathUtil {

    /**
     * 保留两位小数，如 6 → "6.00"
     */
    public static String formatFloatTwoDecimals(float value) {
        // Locale.US keeps a dot as decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }
}
