/*
 * Converts dp to pixels by screen density, e.g. 10 dp at density 3.0 gives 30 px.
 */
package com.u17173.geed.util;

import android.content.Context;

public class DisplayUtil {

    public static float convertDpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
