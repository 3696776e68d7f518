/*
 * Reads the active network from ConnectivityManager to report whether any connection is up and
 * whether it is Wi-Fi.
 */
package com.u17173.web.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtil2 {

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Other connected types, such as mobile data, give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both yield null, which both public
        // methods read as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
