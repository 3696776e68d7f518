/*
 * Reads device attributes: Build constants, display density, real screen resolution, Android ID
 * and values that need the phone-state permission. The methods that need READ_PHONE_STATE take a
 * permission flag from the caller. Without that permission, on versions that require it, they
 * return the UNAUTHORIZED marker instead of querying. The only state the class holds is that
 * public static marker.
 */
package com.u17173.game.operation.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.Nullable;

public class DeviceIdentity {

    /**
     * This marker is returned in place of a value when the permission flag is false on a version
     * that needs it, which tells a missing permission apart from an empty result.
     */
    public static String UNAUTHORIZED = "unauthorized";

    @Nullable
    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDensity(Context context) {
        // Returns the density as text, for example "2.75".
        return context.getResources().getDisplayMetrics().density + "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Activity activity, boolean hasReadPhoneStatePermission) {
        String imei = "";
        // Below API 23 permissions are granted at install time, so the flag is ignored there. On
        // API 26 and later the method tries getImei first and falls back to getMeid, while older
        // versions use getDeviceId. A null result, an IllegalStateException or a SecurityException
        // all become an empty string.
        if (Build.VERSION.SDK_INT < 23 || hasReadPhoneStatePermission) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) return imei;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                    if (TextUtils.isEmpty(imei)) {
                        imei = telephonyManager.getMeid();
                    }
                } else {
                    imei = telephonyManager.getDeviceId();
                }

                if (imei == null) {
                    imei = "";
                }
            } catch (IllegalStateException | SecurityException ex) {
                imei = "";
            }
        } else {
            imei = UNAUTHORIZED;
        }
        return imei;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getMobileOperator(Activity activity, boolean hasReadPhoneStatePermission) {
        // Uses the same API 23 permission gate as getImei. It returns an empty string when there
        // is no TelephonyManager, and otherwise the SIM operator code.
        if (Build.VERSION.SDK_INT >= 23 && !hasReadPhoneStatePermission) {
            return UNAUTHORIZED;
        }

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return "";

        return telephonyManager.getSimOperator();
    }

    public String getMode() {
        return Build.MODEL;
    }

    public String getName() {
        return Build.DEVICE;
    }

    public String getResolution(Activity activity) {
        DisplayMetrics rawDm = new DisplayMetrics();
        int apiLevel = Build.VERSION.SDK_INT;
        Display display = activity.getWindowManager().getDefaultDisplay();

        // API 17 and later use getRealMetrics, which counts the full display including system
        // bars; older versions fall back to getMetrics. The result is formatted as width*height,
        // for example "1080*2340".
        if (apiLevel >= 17) {
            display.getRealMetrics(rawDm);
        } else {
            display.getMetrics(rawDm);
        }

        return rawDm.widthPixels + "*" + rawDm.heightPixels;
    }

    @SuppressLint("MissingPermission")
    public String getSerialNumber(boolean hasReadPhoneStatePermission) {
        // The gate here is API 26, not the API 23 used by getImei. Below 26, Build.SERIAL is
        // returned without checking the flag.
        if (Build.VERSION.SDK_INT >= 26) {
            if (hasReadPhoneStatePermission) {
                try {
                    return Build.getSerial();
                } catch (SecurityException ex) {
                    return "";
                }
            }  else {
                return UNAUTHORIZED;
            }
        } else {
            return Build.SERIAL;
        }
    }
}
