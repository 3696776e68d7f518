/*
 * Display cutout handling from API 28 up: a centering offset for views and a mode that lets a
 * window draw into short-edge cutouts.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class WindowUtl {

    /**
     * 刘海屏下居中视图的水平偏移，使其居中于安全区域；无刘海时为 0
     */
    public static int getDisplayCutoutXOffset(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, which also yields 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Example: left inset 81, right 0 gives 40 after integer division, shifting right; equal
        // insets give 0.
        return (cutout.getSafeInsetLeft() - cutout.getSafeInsetRight()) / 2;
    }

    /**
     * 与游戏页面一样延伸到刘海区域（Android 9.0 以上）
     */
    public static void setGameActivityDisplayCutoutMode(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets content extend into cutouts on the short edges in both orientations.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
