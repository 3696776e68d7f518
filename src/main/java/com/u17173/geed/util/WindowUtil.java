/*
 * Toggles keep-screen-on and switches a Window into full-screen layout. Every method returns
 * quietly on a null window, and the flag toggles also swallow any exception the window throws.
 */
package com.u17173.geed.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    public static void clearScreenOnFlag(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    public static void keepScreenOn(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    public static void setFullScreen(Window window) {
        // Default keeps the navigation bar visible.
        setFullScreen(window, false);
    }

    public static void setFullScreen(Window window, boolean hideVirtualBtn) {
        if (window == null) return;
        // From Android P (API 28), short-edges cutout mode lets content extend into display
        // cutouts along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // Without hideVirtualBtn, content is laid out behind the status bar only. With it, the
        // navigation bar is also hidden and its space reclaimed. Sticky immersive mode keeps bars
        // that are swiped in from clearing these flags.
        int flags = hideVirtualBtn ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) :
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.getDecorView().setSystemUiVisibility(flags);
    }

}
