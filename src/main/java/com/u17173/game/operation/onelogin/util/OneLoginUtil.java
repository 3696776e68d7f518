/*
 * Helpers for the one-click login flow: a reflective probe of whether mobile data is switched on,
 * and a test for the exception type that the login scenes use to mark connection failures.
 */
package com.u17173.game.operation.onelogin.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.u17173.game.operation.onelogin.exception.OneLoginException;

import java.lang.reflect.Method;

/**
 * 一键登录工具类
 */
public class OneLoginUtil {

    /**
     * 移动网络是否可用
     */
    public static boolean isMobileDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enabled = false;
        try {
            // getDeclaredMethod searches only the exact runtime class of the ConnectivityManager.
            // Any failure here, including a null manager, falls into the catch and leaves the
            // result false.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (boolean) method.invoke(cm);
        } catch (Exception ignored) {
            // 反射失败时视为不可用
        }
        return enabled;
    }

    /**
     * 验证是否是一键登录异常
     *
     * @return true 是，false 否
     */
    public static boolean isOneLoginException(Throwable e) {
        if (e == null) {
            return false;
        }
        return e instanceof OneLoginException;
    }
}
