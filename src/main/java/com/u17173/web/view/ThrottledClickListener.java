/*
 * Each instance keeps its own last-click time on the monotonic elapsedRealtime clock.
 */
package com.u17173.web.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次生效的点击不足 500 毫秒的点击被忽略。
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500L;

    /**
     * Starting at -INTERVAL lets the first click through even when elapsedRealtime is under 500:
     * 100 - (-500) = 600.
     */
    private long lastClickTime = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        // Ignored clicks don't move the window; clicks at 1000, 1300 and 1600 ms fire at 1000 and
        // 1600.
        lastClickTime = now;
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
