/*
 * Decides whether this is the app's main process by finding this pid among the running processes.
 */
package com.u17173.game.operation.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    /**
     * 当前进程名与包名相同即为主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list is unavailable it defaults to true, as it does when this pid is
        // not listed.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A secondary process such as pkg:worker fails this exact match and returns false.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
