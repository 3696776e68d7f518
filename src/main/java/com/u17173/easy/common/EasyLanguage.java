/*
 * Builds a dash-joined language tag from the default locale, adding script and country when
 * present. Examples are zh-Hans-CN, zh-Hans, en-US or plain en.
 */
package com.u17173.easy.common;

import android.os.Build;

import java.util.Locale;

public class EasyLanguage {

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String script = "";

        // Locale.getScript exists from API 21, so tags on older versions never include a script.
        if (Build.VERSION.SDK_INT >= 21) {
            script = locale.getScript();
        }

        String result;

        if (EasyString.isNotEmpty(script) && EasyString.isNotEmpty(country)) {
            result = language + "-" + script + "-" + country;
            return result;
        }

        if (EasyString.isNotEmpty(script)) {
            result = language + "-" + script;
            return result;
        }

        if (EasyString.isNotEmpty(country)) {
            result = language + "-" + country;
            return result;
        }

        return language;
    }
}
