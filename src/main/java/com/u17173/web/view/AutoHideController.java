/*
 * Takes ScrollWebView scroll deltas and switches a bar between VISIBLE and INVISIBLE, so the
 * layout keeps the bar's space.
 */
package com.u17173.web.view;

import android.view.View;

/**
 * 页面向下滚动时隐藏底部栏，向上滚动时显示；锁定时底部栏保持显示。
 */
public class AutoHideController implements ScrollWebView.OnScrollListener {

    private final View bar;
    private boolean locked;

    public AutoHideController(View bar) {
        this.bar = bar;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked && bar.getVisibility() == View.INVISIBLE) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(int dy) {
        // A GONE bar was hidden elsewhere and is left alone. Otherwise dy 40 from scrolling down
        // hides the bar, and dy -40 shows it.
        if (locked || dy == 0 || bar.getVisibility() == View.GONE) {
            return;
        }
        bar.setVisibility(dy > 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
