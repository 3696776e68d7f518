/*
 * Adds a third-party event tracking platform to EventTracker according to the configured platform
 * type. The class is loaded by name through reflection, so a platform whose tracker class is
 * absent is skipped. The cps id rule in checkUploadMediaSdkByCpsId decides whether any platform is
 * added at all.
 */
package com.u17173.game.operation.util;

import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.config.ThirdEventTrackPlatform;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.event.TrackPlatform;

public class MediaUtil {

    /**
     * The class must implement TrackPlatform and have an accessible no-argument constructor. A
     * missing class or failed construction is printed and no platform is added.
     */
    private static void addTrackPlatform(String classPath) {
        try {
            Class<?> clz = Class.forName(classPath);
            TrackPlatform platform = (TrackPlatform) clz.newInstance();
            EventTracker.getInstance().addPlatform(platform);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void addMediaEtpIfNeed(ThirdEventTrackPlatform platform, String cpsId) {
        if (platform == null) {
            return;
        }

        if (!checkUploadMediaSdkByCpsId(cpsId)) {
            return;
        }

        // Each known type string maps to one tracker class. An unrecognised type throws instead of
        // being skipped, and the message uses the platform object's toString.
        switch (platform.type) {
            case "kuaishou":
                addTrackPlatform("com.u17173.game.operation.event.kuaishou.KuaishouEvenTracker");
                break;
            case "gdt":
                addTrackPlatform("com.u17173.game.operation.event.gdt.GdtEventTracker");
                break;
            case "toutiao":
                addTrackPlatform("com.u17173.game.operation.event.toutiao.ToutiaoEventTracker");
                break;
            default:
                throw new UnsupportedOperationException("不支持" + platform + "平台");
        }
    }

    /**
     * 根据CPSID判断是否上报给对应的媒介
     */
    public static boolean checkUploadMediaSdkByCpsId(String cpsId) {
        // Worked cases: "" or "v2" reports (empty or too short); "V3as" reports (the check is
        // case-sensitive); "v2ab" reports (type 2 is below 3); "vx1s" reports (not a digit);
        // "v3ab" does not report; "v3as" reports because it ends with "s".
        if (EasyString.isEmpty(cpsId)) {
            // 空CPSID，上报
            return true;
        }
        if (cpsId.length() < 3) {
            // 长度太短，上报
            return true;
        }
        if (!cpsId.startsWith("v")) {
            // 不是v开头，上报
            return true;
        }

        try {
            // Only the single character after "v" is parsed, so "v12s" gives type 1.
            int type = Integer.parseInt(cpsId.substring(1, 2));
            if (type < 3) {
                // 类型小于3，上报
                return true;
            }
        } catch (NumberFormatException e) {
            // 非数字，上报
            e.printStackTrace();
            return true;
        }

        // v3及以上类型，以s结尾时才上报
        return cpsId.endsWith("s");
    }
}
