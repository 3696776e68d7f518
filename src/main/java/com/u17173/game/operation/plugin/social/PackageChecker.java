package com.u17173.game.operation.plugin.social;

import android.content.Context;

public class PackageChecker {

    /**
     * 检查某个 package 是否安装
     * @param context 上下文
     * @param packageName 包名
     * @return true 表示安装了，否则 false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Packages without a launcher activity also count as not installed. Any exception, for
        // example one from a null context, yields false.
        try {
            // 获取到应用直接启动的 Intent ,如果为空则表示没有安装
            return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
