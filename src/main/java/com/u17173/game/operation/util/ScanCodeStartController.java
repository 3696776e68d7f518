/*
 * Starts the scan-code plugin from an outside trigger, first taking the user through login and the
 * camera permission when needed. start() either scans at once or sets pendingStart and hands off
 * to login or to the permission dialog. onLoginSuccess and onRequestPermissionsResult then resume
 * only while pendingStart is set. Before any scan, showScanLimit checks age and play-time limits;
 * the singleton holds pendingStart across these calls, and cleanStartStatus clears it.
 */
package com.u17173.game.operation.util;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.plugin.scancode.ScanCodePluginProxy;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.GameTimeLimiter;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.view.G17173Toast;

public class ScanCodeStartController {
    private static ScanCodeStartController instance;
    /**
     * True while a scan waits for login or for the camera permission result.
     */
    private boolean pendingStart;

    private ScanCodeStartController() {

    }

    private void startLogin(Activity activity) {
        User user = UserManager.getInstance().getUser();
        // The toast is shown, but login starts in either case.
        if (user == null || !user.isValid()) {
            G17173Toast.getInstance().showFail(ResUtil.getString(activity, "g17173_user_toast_scan_code_login_first"));
        }
        EventTracker.getInstance().track(activity, "外部触发_开始登录");
        G17173.getInstance().internalLogin(activity);
    }

    /**
     * Returns true when the camera permission is missing and the permission dialog has been shown,
     * so the caller must stop and wait.
     */
    private boolean promptCameraPermissionIfNeeded(Activity activity) {
        if (PhonePermissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            return false;
        }
        boolean isRejectCamera = G17173.getInstance().getConfig().readBoolean("isRejectCamera", false);
        Bundle bundle = new Bundle();
        // needGotoSetting is true only when onRequestPermissionsResult recorded a denial earlier
        // and the system no longer offers the rationale.
        bundle.putBoolean("needGotoSetting", isRejectCamera && !PhonePermissionUtil.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA));
        UserDialog.create(activity, 16, bundle).show();
        return true;
    }

    /**
     * Shows the toast of the first age or play-time limit that stops the scan, and tells whether
     * one did.
     */
    private boolean showScanLimit(Activity activity, User user) {
        // Checks run in this order and the first match wins, so an unsuitable-age user sees only
        // the age toast.
        if (user.isUnSuitableAge()) {
            G17173Toast.getInstance().showFail(ResUtil.getString(activity, "g17173_user_scan_code_un_suitable_age_limit"));
            return true;
        }
        if (user.isUnderage() && (!user.isAllowPlay() || !GameTimeLimiter.getInstance().inPlayTimeRange())) {
            G17173Toast.getInstance().showFail(ResUtil.getString(activity, "g17173_user_scan_code_time_range_limit"));
            return true;
        }
        if (GameTimeLimiter.getInstance().isLimitReached()) {
            G17173Toast.getInstance().showFail(ResUtil.getString(activity, "g17173_user_scan_code_time_limit"));
            return true;
        }
        return false;
    }

    public static ScanCodeStartController getInstance() {
        if (instance == null) {
            instance = new ScanCodeStartController();
        }
        return instance;
    }

    public void cleanStartStatus() {
        pendingStart = false;
    }

    /**
     * 外部触发登录成功，检查权限并执行扫码
     */
    public void onLoginSuccess(Activity activity) {
        // Only a login that start() waited for continues to a scan.
        if (!pendingStart) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            // 未登录
            return;
        }
        // pendingStart stays set here so the permission result can resume the scan.
        if (promptCameraPermissionIfNeeded(activity)) {
            return;
        }
        if (showScanLimit(activity, user)) {
            return;
        }
        ScanCodePluginProxy.startScanCode(activity);
        // Cleared only after the scan starts; the returns above leave it set, including the limit
        // case.
        cleanStartStatus();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code used in requestCameraPermission; other requests are ignored.
        if (requestCode != 387395585) {
            return;
        }
        if (!pendingStart) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (PhonePermissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            // A limit hit after the permission is granted stops the scan and clears the pending
            // state.
            if (showScanLimit(activity, user)) {
                cleanStartStatus();
                return;
            }
            // 允许摄像头权限，执行扫码操作
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    Activity aliveActivity = EasyActivity.getInstance().getAliveActivity();
                    if (aliveActivity != null) {
                        ScanCodePluginProxy.startScanCode(aliveActivity);
                    }
                }
            }, 500);
        } else if (PhonePermissionUtil.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            // 权限不足，仍可再次申请，只提示吐司
            G17173Toast.getInstance().showFail(ResUtil.getString(activity, "g17173_user_toast_scan_code_permission_tip"));
        } else {
            // 未允许且不再提示，弹窗提示前往设置
            Bundle bundle = new Bundle();
            bundle.putBoolean("needGotoSetting", true);
            UserDialog.create(activity, 16, bundle).show();
            // This flag makes the next permission prompt offer the settings route.
            G17173.getInstance().getConfig().saveBoolean("isRejectCamera", true);
        }
        // Every path past the guards above clears the pending state, whether the scan was
        // scheduled, the user was told, or settings were offered.
        cleanStartStatus();
    }

    public void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,new String[] { Manifest.permission.CAMERA }, 387395585);
    }

    public void start(Activity activity) {
        // Drops any pending state from an earlier attempt before deciding anew.
        cleanStartStatus();
        User user = UserManager.getInstance().getUser();
        if(!G17173.getInstance().isLogin() || user == null || !user.isValid()) {
            pendingStart = true;
            startLogin(activity);
        } else {
            if (promptCameraPermissionIfNeeded(activity)) {
                pendingStart = true;
                return;
            }
            // pendingStart is already false here, so a limit ends the attempt.
            if (showScanLimit(activity, user)) {
                return;
            }
            ScanCodePluginProxy.startScanCode(activity);
        }
    }
}
