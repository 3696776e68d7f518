/*
 * Builds and holds one process-wide user-agent string. The device-based init composes it through
 * EasyUserAgent from a fixed SDK version string, a device-info string, the channel id and the init
 * config's pack timestamp. The other init stores a prebuilt value. getInstance returns null until
 * either init runs, and each init replaces the previous instance.
 */
package com.u17173.game.operation.util;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;
import com.u17173.android.did.DeviceIdInfo;
import com.u17173.android.did.emulator.EmulatorFeaturesDecoder;
import com.u17173.easy.common.EasyString;
import com.u17173.easy.common.EasyUserAgent;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;

import java.io.UnsupportedEncodingException;

public class UserAgent {

    private final String value;

    private static UserAgent instance;

    private UserAgent(Application context, String channelId, DeviceIdInfo did) {
        value = EasyUserAgent.createUserAgent(
                context,
                "3.9.11",
                buildDeviceInfo(did),
                channelId,
                G17173.getInstance().getInitConfig().packTimestamp);
        // The full string is logged only in debug mode.
        if (G17173Logger.getInstance().isDebug()) {
            G17173Logger.getInstance().d("G17173", "ua=" + value);
        }
    }

    private UserAgent(String value) {
        this.value = value;
    }

    private String buildDeviceInfo(DeviceIdInfo did) {
        StringBuilder builder = new StringBuilder();
        // Comma-separated key=value pairs in a fixed order; a null field is appended as the text
        // "null".
        builder.append("did=").append(did.did).append(",");
        builder.append("imei1=").append(did.imei1).append(",");
        builder.append("imei2=").append(did.imei2).append(",");
        builder.append("meid1=").append(did.meid1).append(",");
        builder.append("meid2=").append(did.meid2).append(",");
        builder.append("oaid=").append(did.oaid).append(",");
        builder.append("anid=").append(did.androidId).append(",");
        builder.append("mac=").append(formatMac(did.mac)).append(",");
        // The tkio pair is added only when a ReYun app id is configured in the init config.
        if (EasyString.isNotEmpty(G17173.getInstance().getInitConfig().reYunAppId)) {
            builder.append("tkio=").append(Tracking.getDeviceId()).append(",");
        }
        // The emulator pair comes last and has no trailing comma.
        builder.append("emu=").append(new EmulatorFeaturesDecoder().decode(did.emulatorFeatures));
        return builder.toString();
    }

    private String formatMac(String mac) {
        String value = "";
        // Colons are removed first, so "aa:bb:cc" becomes "aabbcc"; if nothing remains, the value
        // stays "".
        String mac2 = mac.replace(":", "");
        if (!StringUtil.isEmpty(mac2)) {
            value = mac2;
        }
        // 统一对 MAC 进行 UrlEncode，避免特殊字符
        try {
            value = UrlEncodeUtil.encode(value);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the unencoded value is returned.
            e.printStackTrace();
        }
        return value;
    }

    public static UserAgent getInstance() {
        return instance;
    }

    public static void init(Application context, String channelId, DeviceIdInfo did) {
        instance = new UserAgent(context, channelId, did);
    }

    public static void init(String value) {
        instance = new UserAgent(value);
    }

    public String getValue() {
        return value;
    }
}
