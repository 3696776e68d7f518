/*
 * Restarts the app from SplashActivity.
 */
package com.u17173.geed.util;

import android.app.Activity;
import android.content.Intent;

import com.u17173.geed.page.splash.SplashActivity;

/**
 * 重启应用：从闪屏重新进入并结束当前进程，调用方之后的代码不再执行
 */
public class RestAppUtil {

    public static void reset(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the existing back stack, so the splash starts
        // as the only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // The process is killed right after startActivity, and the system starts a new process for
        // the splash.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
