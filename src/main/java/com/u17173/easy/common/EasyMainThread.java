/*
 * Runs work on the main thread through one singleton Handler. Work is run at once when the caller
 * is already on the main thread, otherwise it is queued.
 */
package com.u17173.easy.common;

import android.os.Handler;
import android.os.Looper;

public class EasyMainThread {

    public static EasyMainThread getInstance() {
        if (sMainThread == null) {
            sMainThread = new EasyMainThread();
        }
        return sMainThread;
    }

    public static void init() {
        if (sMainThread != null) return;
        sMainThread = new EasyMainThread();
    }

    private static EasyMainThread sMainThread;

    private Handler mHandler;

    private EasyMainThread() {
        // Handler() binds to the looper of the thread that creates it, so the first getInstance or
        // init call has to happen on the main thread.
        mHandler = new Handler();
    }

    public void post(Runnable runnable) {
        // On the main thread the runnable runs synchronously instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        mHandler.post(runnable);
    }

    public void postDelay(Runnable runnable, long delay) {
        // Always queues, even when called on the main thread.
        mHandler.postDelayed(runnable, delay);
    }
}
