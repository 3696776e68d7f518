/*
 * Puts a window into sticky immersive full-screen mode, hiding the status and navigation bars;
 * onWindowFocusChanged reapplies the flags each time the window regains focus.
 */
package com.u17173.game.operation.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemUiUtil {

    public static void onWindowFocusChanged(Window window, boolean hasFocus) {
        // 不是聚集状态，忽略
        if (!hasFocus) {
            // Losing focus changes nothing; the flags are set again only when focus returns.
            return;
        }

        setGameUiFlag(window);
    }

    public static void setGameUiFlag(Window window) {
        // The immersive sticky flag exists from KitKat onward, so older versions are left
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
