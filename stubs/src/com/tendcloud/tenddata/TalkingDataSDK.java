// Stand-in for the TalkingData analytics SDK (com.tendcloud), which is not served: events are
// dropped and no uncaught-exception handler is installed.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TalkingDataSDK {

    public static void setVerboseLogDisable() {
    }

    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void setReportUncaughtExceptions(boolean enable) {
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
    }

    public static void onError(Context context, Throwable throwable) {
    }
}
