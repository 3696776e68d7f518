/*
 * Checks connectivity through ConnectivityManager's active network.
 */
package com.u17173.game.operation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or missing service reports no connection rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all, e.g. airplane mode, also reports false.
        return info != null && info.isConnected();
    }
}
