/*
 * Static entry points to an optional scan-code plugin obtained from InstanceUtil by class name.
 * Each call looks the plugin up again. When the lookup fails, the stack trace is printed and the
 * start and activity-result calls return without doing anything.
 */
package com.u17173.game.operation.plugin.scancode;

import android.app.Activity;
import android.content.Intent;

import com.u17173.game.operation.util.InstanceUtil;

public class ScanCodePluginProxy {

    /**
     * 检查插件是否存在
     * @return 如果存在，返回 true
     */
    public static boolean checkPluginExit() {
        try {
            // Only tests that the class loads; getScanCodePlugin may still return null.
            Class.forName("com.u17173.game.operation.sacncode.ScanCodePluginImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public static ScanCodePlugin getScanCodePlugin() {

        try {
            // InstanceException yields null; other failures, such as a failed cast, propagate.
            return (ScanCodePlugin) InstanceUtil.getInstance("com.u17173.game.operation.sacncode.ScanCodePluginImpl");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ScanCodePlugin plugin = getScanCodePlugin();
        if (plugin == null) {
            return;
        }
        plugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void startScanCode(Activity activity) {
        ScanCodePlugin plugin = getScanCodePlugin();
        if (plugin == null) {
            return;
        }
        plugin.start(activity);
    }

}
