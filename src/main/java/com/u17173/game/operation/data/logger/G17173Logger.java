package com.u17173.game.operation.data.logger;

import android.util.Log;

/**
 * SDK logging to logcat. Debug lines are written only in debug mode, warnings always.
 */
public class G17173Logger {

    private static G17173Logger sLogger;

    private boolean debug;

    public static G17173Logger getInstance() {
        if (sLogger == null) {
            sLogger = new G17173Logger();
        }
        return sLogger;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
