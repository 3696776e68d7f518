/*
 * Bridges to an optional customer service component that is loaded by reflection. It is used only
 * when the component class is on the classpath and both key meta-data entries in the manifest are
 * non-empty. getPlugin checks isConfigured first, then calls the component's static getInstance.
 * start, isAvailable and onRequestPermissionsResult all go through getPlugin, so in an
 * unconfigured app they get null and do nothing, except start, which calls page.navigateTo(12)
 * instead. init invokes the component's static init with the Application and does not check the
 * meta-data.
 */
package com.u17173.game.operation.plugin.cs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.user.page.base.Page;
import com.u17173.game.operation.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <meta-data android:name="RAMPAGE_SERVICEKEY" android:value="*"/>
 * <meta-data android:name="RAMPAGE_SECRETKEY" android:value="*"/>
 */
public class CustomerServiceHelper {

    private static CustomerServicePlugin getPlugin(Activity activity) {
        if (!isConfigured(activity)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName("com.u17173.game.operation.cs.G17173CustomerService");
            Method method = clazz.getDeclaredMethod("getInstance");
            // Invoking with a null receiver works only for a static getInstance; a non-static one
            // throws NullPointerException, which is caught and turns into a null result.
            return (CustomerServicePlugin) method.invoke(null);
        } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | NullPointerException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMetaData(Context context, String key) {
        try {
            // Reads the app's own manifest meta-data. A missing package is printed and returns
            // null, as does an absent key or a missing meta-data bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // A value that is not a string, for example a numeric android:value, is returned
                // in its string form.
                Object value = appInfo.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        CustomerServicePlugin plugin = getPlugin(activity);
        if (plugin != null) {
            plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public static void init(Application app) {
        try {
            Class<?> clazz = Class.forName("com.u17173.game.operation.cs.G17173CustomerService");
            Method method = clazz.getDeclaredMethod("init", new Class[]{Application.class});
            // Static call with the Application as its only argument. Exceptions thrown inside init
            // arrive wrapped as InvocationTargetException and are only printed.
            method.invoke(null, app);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动客服界面
     *
     * @param page UI
     */
    public static void start(Page page) {

        CustomerServicePlugin plugin = getPlugin(page.getActivity());

        if (plugin != null) {
            //启动客服界面
            plugin.start(page.getActivity(), G17173.getInstance().getRoleInfo(), 0, null);
        } else {
            page.navigateTo(12);
        }
    }

    /**
     * 是否配置了客服 aar 以及 meta-data
     *
     * @param context 上下文
     * @return 是否配置了客服 aar 以及 meta-data
     */
    public static boolean isConfigured(Context context) {

        if (context == null) {
            return false;
        }

        try {
            // Class probe only, with no instance created, so isConfigured can be true while
            // getInstance still fails; isAvailable catches that case.
            Class.forName("com.u17173.game.operation.cs.G17173CustomerService");

            String serviceKey = getMetaData(context, "RAMPAGE_SERVICEKEY");
            String secretKey = getMetaData(context, "RAMPAGE_SECRETKEY");

            // Both keys must be non-empty; one missing key makes the whole helper report
            // unconfigured.
            return StringUtil.isNotEmpty(serviceKey) && StringUtil.isNotEmpty(secretKey);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否可以启动客服界面（配置了客服 aar 以及 meta-data 且能获取到客服实例时为 true）
     *
     * @param activity 启动用的 Activity
     * @return 是否可以启动客服界面
     */
    public static boolean isAvailable(Activity activity) {
        return getPlugin(activity) != null;
    }
}
