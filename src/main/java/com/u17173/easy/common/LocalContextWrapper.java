package com.u17173.easy.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

class LocalContextWrapper {

    /**
     * A context whose resources use the locale; a null locale keeps the context's own.
     */
    static ContextWrapper wrap(Context context, Locale locale) {
        if (locale == null) {
            return new ContextWrapper(context);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
