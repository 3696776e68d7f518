/*
 * Produces a stable device id, cached in the private "g17173_did" SharedPreferences under the key
 * "id". Once an id is cached, every later call returns it. Otherwise the method takes the first
 * non-empty value among IMEI1, IMEI2, MEID1, MEID2, Android ID and OAID. If all are empty it falls
 * back to a random dashless UUID. The result is capped at 32 characters and then saved.
 */
package com.u17173.game.operation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.u17173.android.did.DeviceIdInfo;

import java.util.UUID;

public class DeviceIdUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSuitableId(Context context, DeviceIdInfo info) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("g17173_did", Context.MODE_PRIVATE);
        // A stored id is returned as it is, so any change in DeviceIdInfo after the first
        // successful call has no effect.
        String deviceId = sharedPreferences.getString("id", null);//从sp里取出did
        if (StringUtil.isNotEmpty(deviceId)) {
            return deviceId;
        }

        if (StringUtil.isNotEmpty(info.imei1)) {
            deviceId = info.imei1;
        } else if (StringUtil.isNotEmpty(info.imei2)) {
            deviceId = info.imei2;
        } else if (StringUtil.isNotEmpty(info.meid1)) {
            deviceId = info.meid1;
        } else if (StringUtil.isNotEmpty(info.meid2)) {
            deviceId = info.meid2;
        } else if (StringUtil.isNotEmpty(info.androidId)) {
            deviceId = info.androidId;
        } else if (StringUtil.isNotEmpty(info.oaid)) {
            deviceId = info.oaid;
        }

        if (TextUtils.isEmpty(deviceId)) {
            // A UUID with its hyphens removed is exactly 32 hex characters, so it passes the
            // length cap unchanged.
            deviceId = UUID.randomUUID().toString().replace("-", "");//都获取不到，生成一个id存到sp里
        }

        // Longer hardware ids are cut to their first 32 characters; a 64-character OAID, for
        // example, keeps only its first half.
        if (deviceId.length() > 32) {
            deviceId = deviceId.substring(0, 32);
        }

        if (StringUtil.isNotEmpty(deviceId)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("id", deviceId);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
        return deviceId;
    }

    /**
     * Checks the same six fields that getSuitableId picks from, and ignores any cached id.
     */
    public static boolean isDeviceIdEmpty(DeviceIdInfo info) {
        return StringUtil.isEmpty(info.imei1) &&
                StringUtil.isEmpty(info.imei2) &&
                StringUtil.isEmpty(info.meid1) &&
                StringUtil.isEmpty(info.meid2) &&
                StringUtil.isEmpty(info.androidId) &&
                StringUtil.isEmpty(info.oaid);
    }


}
