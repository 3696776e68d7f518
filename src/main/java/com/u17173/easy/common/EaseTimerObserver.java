package com.u17173.easy.common;

/**
 * Observer of EasyTimerSubject. timing: 1 ON_TIME, 2 INTO_BACKGROUND, 3 INTO_FOREGROUND,
 * 4 CANCEL_TIMER; the window runs from startMillis to nowMillis.
 */
public interface EaseTimerObserver {

    void notifyOnTime(int timing, long startMillis, long nowMillis);
}
