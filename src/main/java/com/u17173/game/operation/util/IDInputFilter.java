/*
 * Turns each inserted text into a copy with lowercase x replaced by X, so typing "12x" enters
 * "12X".
 */
package com.u17173.game.operation.util;

import android.text.InputFilter;
import android.text.Spanned;

public class IDInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source.toString().replace("x", "X");
    }

}
