/*
 * Writes debug and error lines to Logcat under the tag "Geed".
 */
package com.u17173.geed.util;

import android.util.Log;

/**
 * App 日志
 */
public class GeedLogger {

    private static final String TAG = "Geed";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
