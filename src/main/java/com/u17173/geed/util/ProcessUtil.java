/*
 * Tells whether the calling process is the app's main process by comparing its process name with
 * the package name.
 */
package com.u17173.geed.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

    /**
     * The main process carries the package name as its process name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // If the current pid is not listed, or the process list is unavailable, the caller is
        // treated as the main process.
        return true;
    }
}
