/*
 * Builds Toasts on the application context and computes a horizontal offset that moves a toast
 * away from a display cutout when the alive activity is in landscape.
 */
package com.u17173.easy.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.widget.Toast;

public class EasyToast {

    public static Toast createToast() {
        Toast toast = new Toast(EasyApp.getInstance().getApp());
        // Only API level 25 is matched; other levels get the plain Toast.
        if (Build.VERSION.SDK_INT == 25) {
            NougatToast.hook(toast);
        }
        return toast;
    }

    /**
     * 获取的 Toast 的 X 轴偏移值
     */
    @SuppressLint("NewApi")
    public static int getToastXOffset() {
        Activity fullscreenActivity = EasyActivity.getInstance().getAliveActivity();
        // 无存活的 Activity,不需要偏移
        if (fullscreenActivity == null) {
            return 0;
        }
        // 竖屏时,不需要偏移
        if (fullscreenActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 0;
        }
        // 非刘海屏,不需要处理
        DisplayCutout displayCutout = EasyWindow.getDisplayCutout(fullscreenActivity.getWindow());
        if (displayCutout == null) {
            return 0;
        }
        // Negative so the toast shifts left by half the left safe inset: a 120px inset gives -60,
        // and integer division makes 121 give -60 too.
        return -(displayCutout.getSafeInsetLeft() / 2);
    }

}
