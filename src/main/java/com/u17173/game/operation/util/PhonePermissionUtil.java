/*
 * Helpers for the READ_PHONE_STATE runtime permission: checking grant state, deciding from the
 * init config and the Android versions whether to ask, sending the request, and showing a dialog
 * that leads to the request or to the app settings page. The config comes from
 * G17173.getInstance().getInitConfig().phonePermission, which both needRequestPermission and
 * showTip read.
 */
package com.u17173.game.operation.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.config.PhonePermission;

/**
 *  权限工具类
 */
@Deprecated
public class PhonePermissionUtil {

    /**
     * Request code used by both requestPermission overloads.
     */
    private static final int PHONE_PERMISSION_REQUEST_CODE = 173666;

    private static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

    public static boolean checkPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true as soon as READ_PHONE_STATE appears in the given array, such as the one passed
     * to a permission result callback.
     */
    public static boolean containPermissionOnResult(String[] permissions){
        for (String permission : permissions){
            if (permission.equals(PHONE_PERMISSION)){
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(Context context){
        return PhonePermissionUtil.checkPermission(context, PHONE_PERMISSION);
    }

    /**
     * 根据 SDK 版本和手机版本来判断是否需要检查权限
     * @return true 需要检查权限
     */
    public static boolean needRequestPermission(Context context) {
        // Asks only when the config exists and requires it, the app targets API 23 or higher, the
        // device SDK lies in the configured range, and the permission is not yet granted.
        int sdkVersion = Build.VERSION.SDK_INT;
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        PhonePermission phonePermission = G17173.getInstance().getInitConfig().phonePermission;
        if (phonePermission == null) {
            return false;
        }
        if (!phonePermission.required) {
            return false;
        }
        if (targetVersion < Build.VERSION_CODES.M) {
            return false;
        }
        // The lower bound is never below API 23: minVersion 21 or null gives 23, while minVersion
        // 26 gives 26.
        int minVersion = phonePermission.minVersion != null && phonePermission.minVersion > Build.VERSION_CODES.M
                ? phonePermission.minVersion
                : Build.VERSION_CODES.M;
        if (sdkVersion < minVersion) {
            return false;
        }
        // The upper bound is never below API 28: maxVersion 26 is raised to 28, so a device on 28
        // is still asked.
        int maxVersion = phonePermission.maxVersion != null && phonePermission.maxVersion > Build.VERSION_CODES.P
                ? phonePermission.maxVersion
                : Build.VERSION_CODES.P;
        // With maxVersion null there is no upper bound at all, since this check is skipped.
        if (phonePermission.maxVersion != null && sdkVersion > maxVersion) {
            return false;
        }
        return !hasPermission(context);
    }

    public static void requestPermission(Activity activity){
        requestPermission(activity, new String[]{PHONE_PERMISSION});
    }

    public static void requestPermission(Activity activity, String[] permissions){
        ActivityCompat.requestPermissions(activity, permissions, PHONE_PERMISSION_REQUEST_CODE);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission){
        return  ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 弹框显示权限信息
     */
    public static void showAlterDialog(final Activity activity, String title, String msgStr, String cancelStr, DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        builder.setMessage(msgStr);
        // The positive button always concerns READ_PHONE_STATE, whatever title and message were
        // passed.
        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 仍可申请时直接申请，否则跳转到应用设置页
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                    PhonePermissionUtil.requestPermission(activity);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            }
        });

        // The negative button is added only when cancelStr passes StringUtil.isNotEmpty;
        // cancelListener is used only then.
        if (StringUtil.isNotEmpty(cancelStr)) {
            builder.setNegativeButton(cancelStr, cancelListener);
        }
        // Back and outside taps do not close the dialog, so only a button does.
        builder.setCancelable(false);
        builder.show();
    }

    public static void showTip(final Activity activity) {
        // With no cancel text, the dialog has only the positive button.
        showAlterDialog(activity, "权限提示", G17173.getInstance().getInitConfig().phonePermission.tip, null, null);
    }
}
