/*
 * Builds a user agent of five fields, each followed by "||": a format tag, the SDK version, app
 * info, caller text and device info. App info joins package name, app id, installed version name
 * and build timestamp with underscores. Device info joins OS release, manufacturer and model with
 * semicolons after URL-encoding each one. Only the device fields are encoded; the others go in as
 * given.
 */
package com.u17173.easy.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;

public class EasyUserAgent {

    private static final String UA_VERSION = "ua02";

    /**
     * Example: sdkVersion 2.1, appId 10, version 1.0 and timestamp 123 give
     * ua02||an_2.1||pkg_10_1.0_123||info||android-OS-9;maker;model|| with pkg, info, maker and
     * model being the real values.
     */
    public static String createUserAgent(Application application, String sdkVersion, String userDefineInfo, String appId, long buildTimestamp) {
        StringBuilder result = new StringBuilder(UA_VERSION);
        result.append("||");
        result.append(getSdkInfo(sdkVersion)).append("||");
        result.append(getAppInfo(application, appId, buildTimestamp)).append("||");
        // A null userDefineInfo becomes the text null under StringBuilder.append.
        result.append(userDefineInfo).append("||");
        result.append(getDeviceInfo()).append("||");
        return result.toString();
    }

    private static String getAppInfo(Application application, String appId, long buildTimestamp) {
        StringBuilder result = new StringBuilder();
        result.append(getPackageName(application)).append("_")
                .append(appId).append("_")
                .append(getVersionName(application, "unknown")).append("_")
                .append(buildTimestamp);
        return result.toString();
    }

    private static String getDeviceInfo() {
        // Each field starts as the placeholder and keeps it only if its own encoding throws, so
        // one failure leaves the others intact.
        String encodePlatform = "encode-error";
        String encodeVendor = encodePlatform;
        String encodeProduct = encodePlatform;

        String sysVersion = "android-OS-" + Build.VERSION.RELEASE;
        String vendor = Build.MANUFACTURER;
        String product = Build.MODEL;
        try {
            encodePlatform = EasyUrlEncode.encode(sysVersion);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            encodeVendor = EasyUrlEncode.encode(vendor);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            encodeProduct = EasyUrlEncode.encode(product);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodePlatform + ";" + encodeVendor + ";" + encodeProduct;
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static String getSdkInfo(String sdkVersion) {
        return "an_" + sdkVersion;
    }

    /**
     * defaultName is used only when the package lookup throws NameNotFoundException.
     */
    private static String getVersionName(Context context, String defaultName) {
        String version = defaultName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
