/*
 * Starts the system package installer for an APK. On Android 8.0 and later, if the app may not
 * request installs, it first sends the user to the unknown-sources settings page and keeps the
 * path in mPendingApkPath. onResume must be called when the app returns to the foreground, and it
 * retries the install once. The instance is a lazily created singleton with a synchronized getter,
 * so the pending path survives between the two calls.
 */
package com.u17173.geed.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.u17173.geed.App;
import com.u17173.geed.event.EventName;
import com.u17173.geed.event.EventTracker;

import java.io.File;

/**
 * 安装游戏 APK。未获准安装未知来源应用时先去设置页授权，回到前台（onResume）后继续安装。
 */
public class GeedInstaller {

    private static GeedInstaller sInstance;

    // 等待授权后安装的 APK
    private String mPendingApkPath;

    public static synchronized GeedInstaller getInstance() {
        if (sInstance == null) {
            sInstance = new GeedInstaller();
        }
        return sInstance;
    }

    public void install(String apkPath) {
        EventTracker.getInstance().trackKeyEvent(EventName.INSTALL_APK_START, null);
        Context context = App.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            // Only one path is kept, so a second install before the user returns replaces the
            // first.
            mPendingApkPath = apkPath;
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        startInstaller(context, apkPath);
    }

    /**
     * 从授权页返回后继续安装；仍未授权则放弃
     */
    public void onResume() {
        if (mPendingApkPath == null) {
            return;
        }
        String apkPath = mPendingApkPath;
        // The path is cleared before the check, so a denied permission drops the install instead
        // of asking again.
        mPendingApkPath = null;
        Context context = App.getInstance();
        if (context.getPackageManager().canRequestPackageInstalls()) {
            startInstaller(context, apkPath);
        }
    }

    private void startInstaller(Context context, String apkPath) {
        File file = new File(apkPath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
