/*
 * The single instance keeps two pieces of state for the whole process. One is the set of
 * permissions ever requested, read by isPermissionDenied. The other is the queue of waiting tasks,
 * filled by requestPermission and emptied only by wakeWaiters. Each waiter keeps its activity so
 * the grant can be checked again against it. Every grant check goes through isGranted, so the
 * storage exemption holds on each path.
 */
package com.u17173.web.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限：已授权则立即执行任务，否则申请权限并在结果返回（{@link #wakeWaiters()}）后执行或丢弃。
 * Android 10 起写入公共目录（DownloadManager）不再需要 WRITE_EXTERNAL_STORAGE，视为已授权。
 */
public class PermissionHelper {

    /**
     * Passed with every request so the activity's result callback can tell these results from its
     * other ones.
     */
    private static final int REQUEST_CODE = 17301;

    private static PermissionHelper instance;

    /**
     * Permissions asked for in this process, so that "no rationale" can tell "denied for good"
     * from "never asked".
     */
    private final Set<String> requested = new HashSet<>();
    private final List<Waiter> waiters = new ArrayList<>();

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 权限已被拒绝且不再弹出申请（需去设置页开启）。
     */
    public boolean isPermissionDenied(Activity activity, String permission) {
        // Only permissions asked for since the process started can count as denied. After a
        // restart this returns false until the next request.
        return !isGranted(activity, permission) && requested.contains(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public void requestPermission(Activity activity, String permission, Runnable runnable) {
        if (isGranted(activity, permission)) {
            runnable.run();
            return;
        }
        requested.add(permission);
        // Each call queues its own waiter, so two requests for one permission both run once it is
        // granted.
        waiters.add(new Waiter(activity, permission, runnable));
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /**
     * 权限申请结果返回后调用：已授权的任务执行，其余丢弃。
     */
    public void wakeWaiters() {
        // The list is copied and cleared first, so a task that calls requestPermission again
        // queues into the emptied list. Without this it would be cleared along with the rest, or
        // the list would change in the middle of the loop.
        List<Waiter> current = new ArrayList<>(waiters);
        waiters.clear();
        for (Waiter waiter : current) {
            if (isGranted(waiter.activity, waiter.permission)) {
                waiter.runnable.run();
            }
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        // From Android 10 (API 29) this permission is reported as granted without asking, so
        // requestPermission runs the task at once.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static class Waiter {
        final Activity activity;
        final String permission;
        final Runnable runnable;

        Waiter(Activity activity, String permission, Runnable runnable) {
            this.activity = activity;
            this.permission = permission;
            this.runnable = runnable;
        }
    }
}
