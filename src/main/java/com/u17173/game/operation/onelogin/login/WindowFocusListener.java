/*
 * Reacts to each focus change of the auth window, gained or lost. It first reapplies the saved x
 * offset and the alive activity's orientation, then posts a DelayedLayoutRunnable that realigns
 * the window one second later, so every focus change queues another delayed realignment.
 */
package com.u17173.game.operation.onelogin.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.u17173.easy.common.EasyMainThread;

class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    final LoginListener listener;
    final Activity activity;
    final View view;

    public WindowFocusListener(LoginListener listener, Activity activity, View view) {
        this.listener = listener;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        listener.applyWindowX(activity);
        listener.syncOrientation(activity);
        // 延迟重新对齐窗口位置
        EasyMainThread.getInstance().postDelay(new DelayedLayoutRunnable(this), 1000L);
    }
}
