/*
 * Looks up app resources by name at runtime through getIdentifier in the context's own package,
 * then loads dimensions, drawables, colors and strings by the resulting id. Every method falls
 * back to a fixed value (0, 0f, null, Color.BLACK or an empty string) when the context is null.
 * The value loaders also fall back when the resource is not found.
 */
package com.u17173.game.operation.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyApp;

/**
 * APP资源工具类
 */
public class ResUtil {

    /**
     * 获取dimen资源id
     */
    public static int getDimenId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static float getDimen(Context context, String name) {
        if (context == null) {
            return 0f;
        }
        try {
            // A name that resolves to id 0 makes getDimension throw Resources.NotFoundException,
            // which becomes 0f here; getDrawable, getColor and getString rely on the same path.
            return context.getResources().getDimension(getDimenId(context, name));
        } catch (Resources.NotFoundException e) {
            return 0f;
        }
    }

    public static int getDrawableId(@Nullable Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Nullable
    public static Drawable getDrawable(@Nullable Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            // From API 21, the theme-aware overload resolves theme attributes in the drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(getDrawableId(context, name), context.getTheme());
            } else {
                return context.getResources().getDrawable(getDrawableId(context, name));
            }
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int getLayoutId(@Nullable Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(@Nullable Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    @ColorInt
    public static int getColor(Context context, String name) {
        if (context == null) {
            // Black is the fallback both for a null context and for a missing color, so callers
            // cannot tell these apart from a real black.
            return Color.BLACK;
        }
        try {
            // From API 23 the theme-aware overload is used; the older one serves earlier versions.
            @SuppressWarnings("deprecation")
            int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(getColorId(context, name), context.getTheme())
                    : context.getResources().getColor(getColorId(context, name));
            return color;
        } catch (Resources.NotFoundException e) {
            return Color.BLACK;
        }
    }

    public static int getStringId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getString(getStringId(context, name));
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static String getString(Context context, String name, Object... args) {
        if (context == null) {
            return "";
        }
        try {
            // args fill the format specifiers of the string, as with String.format.
            return context.getResources().getString(getStringId(context, name), args);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static int getStyleId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * dp 转 像素
     */
    public static int dpToPx(int dp) {
        // Density comes from the application held by EasyApp, not from any passed context.
        float density = EasyApp.getInstance().getApp().getResources().getDisplayMetrics().density;
        // The product is truncated: 3 dp at density 2.75 gives 8.25, returned as 8.
        return (int) (dp * density);
    }

}
