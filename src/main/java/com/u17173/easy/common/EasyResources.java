/*
 * Looks up app resources by name at run time instead of through generated R ids, covering colors,
 * dimensions, drawables, integers, strings, layouts, styles and view ids. For each kind, an id
 * method asks Resources.getIdentifier for that name and type in the context's own package. A value
 * method then passes that id to the matching Resources getter. Overloads without a Context use the
 * application held by EasyApp, and a null context or an unknown name yields a fixed fallback
 * rather than an exception.
 */
package com.u17173.easy.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class EasyResources {

    /**
     * Every context-free overload delegates to its Context twin with EasyApp's application, so if
     * that application is null the twin simply returns its fallback.
     */
    public static int getColor(String name) {
        return getColor(EasyApp.getInstance().getApp(), name);
    }

    public static int getColorId(String name) {
        return getColorId(EasyApp.getInstance().getApp(), name);
    }

    public static float getDimen(String name) {
        return getDimen(EasyApp.getInstance().getApp(), name);
    }

    public static int getDimenId(String name) {
        return getDimenId(EasyApp.getInstance().getApp(), name);
    }

    public static Drawable getDrawable(String name) {
        return getDrawable(EasyApp.getInstance().getApp(), name);
    }

    public static int getDrawableId(String name) {
        return getDrawableId(EasyApp.getInstance().getApp(), name);
    }

    public static int getId(String name) {
        return getId(EasyApp.getInstance().getApp(), name);
    }

    public static int getInteger(String name) {
        return getInteger(EasyApp.getInstance().getApp(), name);
    }

    public static int getIntegerId(String name) {
        return getIntegerId(EasyApp.getInstance().getApp(), name);
    }

    public static int getLayoutId(String name) {
        return getLayoutId(EasyApp.getInstance().getApp(), name);
    }

    public static String getString(String name) {
        return getString(EasyApp.getInstance().getApp(), name);
    }

    public static int getStringId(String name) {
        return getStringId(EasyApp.getInstance().getApp(), name);
    }

    public static int getStyleId(String name) {
        return getStyleId(EasyApp.getInstance().getApp(), name);
    }

    /**
     * An unknown name makes getColorId return 0, getColor throws Resources.NotFoundException for
     * id 0, and that is caught, so black is both a real color and the not-found signal.
     */
    public static int getColor(Context context, String name) {
        if (context == null) {
            return Color.BLACK;
        }
        try {
            // API 23 added the overload that takes a Theme; older releases only offer the
            // one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getResources().getColor(EasyResources.getColorId(context, name), context.getTheme());
            }
            return context.getResources().getColor(EasyResources.getColorId(context, name));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    /**
     * getIdentifier searches only the context's package and returns 0 when no color of that name
     * exists; callers must treat 0 as not found.
     */
    public static int getColorId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * getDimension returns pixels scaled by display metrics, e.g. a 16dp dimen on a density-2
     * screen gives 32f; a missing name ends in 0f through the caught exception.
     */
    public static float getDimen(Context context, String name) {
        if (context == null) {
            return 0f;
        }
        try {
            return context.getResources().getDimension(EasyResources.getDimenId(context, name));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static int getDimenId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static Drawable getDrawable(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            // The Theme overload exists from API 21; as with getColor, an unknown name gives id 0,
            // the getter throws, and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(EasyResources.getDrawableId(context, name), context.getTheme());
            }
            return context.getResources().getDrawable(EasyResources.getDrawableId(context, name));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getDrawableId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * A stored integer of 0 and a missing name both return 0.
     */
    public static int getInteger(Context context, String name) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getResources().getInteger(EasyResources.getIntegerId(context, name));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getIntegerId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "integer", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Unknown names give an empty string, so a missing string looks the same as an empty one.
     */
    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getString(EasyResources.getStringId(context, name));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getStringId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * A call with only a name still binds to the one-argument getString, because Java prefers the
     * fixed-arity overload over varargs.
     */
    public static String getString(String name, Object... args) {
        return getString(EasyApp.getInstance().getApp(), name, args);
    }

    public static String getString(Context context, String name, Object... args) {
        if (context == null) {
            return "";
        }
        try {
            // The looked-up text is formatted with args as String.format does; only
            // NotFoundException is caught here, and unlike the other getters no stack trace is
            // printed.
            return context.getResources().getString(EasyResources.getStringId(context, name), args);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

}
