/*
 * Wraps a java.util.Timer that calls a Callback after an initial delay and then periodically, on
 * the Timer's own background thread. start() builds a fresh Timer and task each time, and cancel()
 * stops both and drops them.
 */
package com.u17173.easy.common;

import java.util.Timer;
import java.util.TimerTask;

public class EasyTimer {

    private Callback mCallback;
    private boolean mCanceled;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean mStarted = false;

    /**
     * mStarted stays true here; EasyTimerSubject relies on that to tell a paused timer from one
     * never started.
     */
    public void cancel() {
        mCanceled = true;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mTimerTask = null;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public void start(long delay, long period, Callback callback) {
        mCallback = callback;
        mStarted = true;
        mCanceled = false;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Catches a tick that runs after the flag was set, stopping the timer from its own
                // thread.
                if (mCanceled) {
                    cancel();
                } else {
                    if (mCallback != null) {
                        mCallback.onTime();
                    }
                }
            }

        };
        // delay and period are in milliseconds, and schedule is fixed-delay, so a slow callback
        // pushes later ticks back.
        mTimer.schedule(mTimerTask, delay, period);
    }

    public interface Callback {

        void onTime();

    }

}
