/*
 * Android input filter that strips leading and trailing whitespace from each inserted chunk of
 * text, not from the whole field content.
 */
package com.u17173.game.operation.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤器，去输入的首尾空格
 */
public class SpaceTrimInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String raw = source.toString();
        String newStr = raw.trim();
        // Unchanged input returns source itself and keeps its spans; trimmed input returns a plain
        // String without spans.
        if (raw.equals(newStr)) {
            return source;
        }
        return newStr;
    }
}
