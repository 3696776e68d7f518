/*
 * Shares one periodic timer across observers and reports each elapsed span to them. Every report
 * (tick, background, foreground or cancel) passes the span from the previous report to now, then
 * moves the start mark to now. Going to background stops the timer but keeps it, so returning to
 * foreground reports the gap and restarts with the same period. cancelTimer drops the timer so
 * startTimer can begin anew.
 */
package com.u17173.easy.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EasyTimerSubject implements EasyAppLifecycle.AppLifecycleListener {

    private static EasyTimerSubject sSubject;
    private EasyTimer mEasyTimer;
    private long mPeriod;
    private long mStartMillis;

    /**
     * Copy-on-write, so observers can be added or removed while a notification loop is iterating.
     */
    private List<EaseTimerObserver> mObservers = new CopyOnWriteArrayList<>();

    private EasyTimerSubject() {
    }

    public synchronized static EasyTimerSubject getInstance() {
        if (sSubject == null) {
            sSubject = new EasyTimerSubject();
        }
        return sSubject;
    }

    private void internalStartTimer(long period) {
        this.mPeriod = period;
        mEasyTimer = new EasyTimer();
        mStartMillis = System.currentTimeMillis();
        // Ticks arrive on the Timer's thread, so ON_TIME notifications run there.
        mEasyTimer.start(period, period, new EasyTimer.Callback() {
            @Override
            public void onTime() {
                postOnTime(OnTimeTiming.ON_TIME);
            }
        });
    }

    private boolean isNotStarted() {
        return !isStarted();
    }

    private boolean isStarted() {
        return mEasyTimer != null && mEasyTimer.isStarted();
    }

    /**
     * Example: started at 1000 with period 5000, the tick at 6000 sends (ON_TIME, 1000, 6000);
     * background at 8000 sends (INTO_BACKGROUND, 6000, 8000); foreground at 20000 sends
     * (INTO_FOREGROUND, 8000, 20000) before restarting.
     */
    private void postOnTime(int timing) {
        long now = System.currentTimeMillis();
        for (EaseTimerObserver observer : mObservers) {
            observer.notifyOnTime(timing, mStartMillis, now);
        }
        mStartMillis = now;
    }

    public void addObserver(EaseTimerObserver observer) {
        mObservers.add(observer);
    }

    public synchronized void cancelTimer() {
        if (isNotStarted()) {
            return;
        }
        mEasyTimer.cancel();
        mEasyTimer = null;
        postOnTime(OnTimeTiming.CANCEL_TIMER);
    }

    @Override
    public void intoBackground() {
        if (isNotStarted()) {
            return;
        }
        // mEasyTimer stays non-null and still reports started after cancel, which lets
        // intoForeground restart it.
        mEasyTimer.cancel();
        postOnTime(OnTimeTiming.INTO_BACKGROUND);
    }

    @Override
    public void intoForeground() {
        if (isNotStarted()) {
            return;
        }
        postOnTime(OnTimeTiming.INTO_FOREGROUND);
        internalStartTimer(mPeriod);
    }

    public void removeObserver(EaseTimerObserver observer) {
        mObservers.remove(observer);
    }

    public synchronized void startTimer(long period) {
        // A second start while a timer exists, even one paused in background, is ignored along
        // with its period.
        if (mEasyTimer != null) {
            return;
        }
        internalStartTimer(period);
    }

    public interface OnTimeTiming {

        int ON_TIME = 1;
        int INTO_BACKGROUND = 2;
        int INTO_FOREGROUND = 3;
        int CANCEL_TIMER = 4;

    }

}
