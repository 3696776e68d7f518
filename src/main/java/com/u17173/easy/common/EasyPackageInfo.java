/*
 * Reads the app's own PackageInfo from PackageManager with no flags, using the Application kept by
 * EasyApp. It exposes the package name, version code and version name, falling back to null or the
 * caller's default when the lookup fails. Each getter queries PackageManager again.
 */
package com.u17173.easy.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class EasyPackageInfo {

    public static PackageInfo getPackageInfo() {
        // EasyApp.init must have run, otherwise getInstance returns null and this line throws.
        Application app = EasyApp.getInstance().getApp();
        try {
            PackageManager pm = app.getPackageManager();
            return pm.getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) return null;
        return packageInfo.packageName;
    }

    public static int getVersionCode(int defaultValue) {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) return defaultValue;
        // When the lookup fails, defaultValue is returned instead of this field.
        return packageInfo.versionCode;
    }

    public static String getVersionName(String defaultValue) {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) return defaultValue;
        return packageInfo.versionName;
    }
}
