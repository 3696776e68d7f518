// Stand-in for the ReYun tracking SDK (com.reyun), which is not served: events are dropped and
// there is no ReYun device id.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.Map;

public class Tracking {

    public static void setDebugMode(boolean debug) {
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
    }

    public static void setLoginSuccessBusiness(String accountId) {
    }

    public static void setRegisterWithAccountID(String accountId) {
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
    }

    public static void setEvent(String eventName, Map<String, ?> params) {
    }

    public static String getDeviceId() {
        return "";
    }
}
