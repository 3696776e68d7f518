/*
 * Re-runs LoginListener.alignWindowToView on the focus listener's activity and view once the delay
 * passes, and does nothing if that activity is already finishing.
 */
package com.u17173.game.operation.onelogin.login;

class DelayedLayoutRunnable implements Runnable {
    private final WindowFocusListener windowFocusListener;

    public DelayedLayoutRunnable(WindowFocusListener windowFocusListener) {
        this.windowFocusListener = windowFocusListener;
    }

    @Override
    public void run() {
        if (windowFocusListener.activity.isFinishing()) {
            return;
        }
        windowFocusListener.listener.alignWindowToView(windowFocusListener.activity, windowFocusListener.view);
    }
}
