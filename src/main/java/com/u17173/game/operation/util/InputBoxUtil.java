/*
 * Toggles the parent view of an EditText.
 */
package com.u17173.game.operation.util;

import android.view.View;
import android.widget.EditText;

/**
 * 显示或隐藏输入框所在的整组视图
 */
public class InputBoxUtil {

    public static void showInput(EditText editText) {
        ((View) editText.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * GONE also frees the group's layout space; the cast assumes the parent is a View.
     */
    public static void hideInput(EditText editText) {
        ((View) editText.getParent()).setVisibility(View.GONE);
    }
}
