/*
 * Checks through the package manager whether an app is installed, and launches it.
 */
package com.u17173.geed.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.u17173.http.util.StringUtil;

public class PackageUtil {

    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty or null name returns false without querying.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 requests basic info only. NameNotFoundException is how a package that is not
            // installed is reported.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动游戏
     */
    public static void startPackage(Activity activity, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or has no launcher activity, gives no intent.
        if (intent == null) {
            GeedLogger.e("No launch intent for " + packageName);
            return;
        }
        // NEW_TASK starts the game in its own task rather than on top of this app's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
