/*
 * Runs a Callback over and over on a java.util.Timer. start makes a new Timer and TimerTask and
 * schedules them with the given delay and period in milliseconds. Each run checks the shared
 * canceled flag before it calls onTime on the Timer's background thread. cancel sets that flag,
 * stops the task and the timer and drops both, but started stays true until setStarted changes it.
 */
package com.u17173.game.operation.util;

import java.util.Timer;
import java.util.TimerTask;

public class EasyTimer {
    private Timer timer;
    private TimerTask task;
    private Callback callback;
    private boolean canceled;
    private boolean started = false;

    public void cancel() {
        canceled = true;

        if (task != null) {
            task.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        timer = null;
        task = null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void start(long delay, long period, Callback callback) {
        this.callback = callback;
        this.started = true;
        this.canceled = false;
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // A run that was already queued when cancel ran sees the flag here, cancels its
                // own task and skips the callback.
                if (isTimerCanceled(EasyTimer.this)) {
                    this.cancel();
                    return;
                }

                if (getCallback(EasyTimer.this) != null) {
                    getCallback(EasyTimer.this).onTime();
                }
            }
        };
        timer.schedule(task, delay, period);
    }

    public interface Callback {
        void onTime();
    }

    public static boolean isTimerCanceled(EasyTimer timer) {
        return timer.canceled;
    }

    public static Callback getCallback(EasyTimer timer) {
        return timer.callback;
    }
}
