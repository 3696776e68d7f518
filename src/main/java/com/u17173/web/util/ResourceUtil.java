/*
 * Maps resource names to ids with getIdentifier in the app's own package, and loads strings
 * through those ids.
 */
package com.u17173.web.util;

import android.content.Context;

/**
 * 按名称查找应用包内的资源。
 */
public class ResourceUtil {

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static String getString2(Context context, String name) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        // args fill the format specifiers as String.format would.
        return context.getString(getId(context, name, "string"), args);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
