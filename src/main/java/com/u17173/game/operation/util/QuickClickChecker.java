/*
 * Throttles clicks: check() accepts a click and stores its time only when at least
 * clickIntervalTime milliseconds (1000 by default) have passed since the last accepted one.
 */
package com.u17173.game.operation.util;

/**
 * @desc 防止快速点击
 */
public class QuickClickChecker {

    private int clickIntervalTime = 1000;

    private long lastClickTime;

    private QuickClickChecker() {}

    public static QuickClickChecker newInstance() {
        return new QuickClickChecker();
    }

    public boolean check() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        // With the last click at 5000, a click at 5600 is rejected and one at 6000 is accepted; a
        // zero or negative gap is accepted.
        if (diff > 0 && diff < clickIntervalTime) {
            return false;
        } else {
            lastClickTime = currentTime;
            return true;
        }
    }

    public void resetClickTime() {
        lastClickTime = 0;
    }

    public void setClickIntervalTime(int clickIntervalTime) {
        this.clickIntervalTime = clickIntervalTime;
    }

}
