/*
 * Converts dp values to pixels using the application's display density.
 */
package com.u17173.game.operation.util;

import com.u17173.easy.common.EasyApp;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        final float scale = getScale();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕密度
     */
    public static float getScale() {
        return EasyApp.getInstance().getApp().getResources().getDisplayMetrics().density;
    }
}
