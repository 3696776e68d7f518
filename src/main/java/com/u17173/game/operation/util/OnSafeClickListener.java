/*
 * Click listener that forwards to onSafeClick only when its QuickClickChecker's check() returns
 * true, so taps the checker rejects are dropped.
 */
package com.u17173.game.operation.util;

import android.view.View;

public abstract class OnSafeClickListener implements View.OnClickListener {

    private QuickClickChecker mChecker;

    public OnSafeClickListener() {
    }

    /**
     * Use externally controlled QuickClickChecker.
     */
    public OnSafeClickListener(QuickClickChecker checker) {
        mChecker = checker;
    }

    /**
     * Without an injected checker, one is created on the first click and reused, so each such
     * listener keeps its own checker, while injected checkers can be shared.
     */
    private QuickClickChecker getChecker() {
        if (mChecker == null) {
            mChecker = QuickClickChecker.newInstance();
        }
        return mChecker;
    }

    @Override
    public void onClick(View v) {
        if (getChecker().check()) {
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
