/*
 * Logs to logcat under tag EasyBI, gated by the debug flag fixed at construction.
 */
package com.u17173.easy.bi;

import android.util.Log;

import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

/**
 * 调试日志，仅在调试模式下输出。事件以 JSON 输出。
 */
public class EasyBILogger {

    public final boolean debug;

    public EasyBILogger(boolean debug) {
        this.debug = debug;
    }

    public void log(Object message) {
        if (!debug) {
            return;
        }
        String text = String.valueOf(message);
        // Non-string objects become JSON; if conversion fails, the String.valueOf text from the
        // line above is logged instead.
        if (message != null && !(message instanceof String)) {
            try {
                text = EasyJson.toJson(message);
            } catch (ModelConvertException e) {
                e.printStackTrace();
            }
        }
        Log.d("EasyBI", text);
    }
}
