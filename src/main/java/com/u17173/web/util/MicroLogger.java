/*
 * Writes debug-level messages to Logcat under the fixed tag MicroWeb.
 */
package com.u17173.web.util;

import android.util.Log;

public class MicroLogger {

    public static void d(String message) {
        Log.d("MicroWeb", message);
    }
}
