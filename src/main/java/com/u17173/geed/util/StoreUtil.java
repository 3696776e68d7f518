/*
 * Hands out the app's private SharedPreferences file "Geed_Sp", reached through the App singleton,
 * so every caller reads and writes one shared store.
 */
package com.u17173.geed.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.u17173.geed.App;

public class StoreUtil {
    /**
     * 获取共享资源存储对象。
     *
     * @return 共享资源存储对象。
     */
    public static SharedPreferences getSp() {
        return App.getInstance().getSharedPreferences("Geed_Sp", Context.MODE_PRIVATE);
    }

}
