/*
 * Base for the per-platform share checkers: a subclass decides availability in isAvailable, and
 * updateVisibility shows an optional view as VISIBLE when available or GONE when not.
 */
package com.u17173.game.operation.plugin.social.checker;

import android.view.View;

/**
 * 可见性检查，根据平台配置和应用安装状态检查，调整控件可见性.
 */
public abstract class VisibilityChecker {

    private View view;

    public VisibilityChecker() {
    }

    public VisibilityChecker(View view) {
        this.view = view;
    }

    private void applyVisibility(boolean visibility) {
        // Without a view, updateVisibility still evaluates isAvailable but changes nothing on
        // screen.
        if (view == null) {
            return;
        }

        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public abstract boolean isAvailable();

    public void updateVisibility() {
        applyVisibility(isAvailable());
    }
}
