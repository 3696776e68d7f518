/*
 * Keeps one chosen Locale in a lazily created singleton and wraps contexts with it through
 * LocalContextWrapper.wrap.
 */
package com.u17173.easy.common;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public class EasyLocale {

    private static EasyLocale sLocale;

    public static EasyLocale getInstance() {
        if (sLocale == null) {
            sLocale = new EasyLocale();
        }
        return sLocale;
    }

    private Locale mLocale;

    private EasyLocale() {

    }

    public ContextWrapper createLocalContextWrapper(Context context) {
        // mLocale is null until setLocale has been called, and it is passed to wrap as it stands.
        return LocalContextWrapper.wrap(context, mLocale);
    }

    public void setLocale(Locale locale) {
        this.mLocale = locale;
    }
}
